package com.bravirel.ui;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.bravirel.chat.richtext.editor.ChatDocument;

/**
 *  <code>Enter</code> in the input pane: sends its text and empties it.
 */
class SendMessageAction extends AbstractAction {
    private final EditorPane pane;
    private final ChatWindow owner;

    SendMessageAction(EditorPane pane, ChatWindow owner) {
        this.pane = pane;
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        if (pane.getDocument().getLength() == 0) {
            return;
        }
        ChatWindow.sendMessageOf(owner, pane.getText());
        pane.setText("");
        EventQueue.invokeLater(new PanelRefreshTask(this));
    }

    /** The input pane's document, redrawn once the sent text is gone. */
    static ChatDocument getPanel(SendMessageAction action) {
        return action.pane.getRichDocument();
    }
}
