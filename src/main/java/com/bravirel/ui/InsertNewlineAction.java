package com.bravirel.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 *  <code>Shift+Enter</code> in the input pane: starts a new line instead of
 *  sending.
 */
class InsertNewlineAction extends AbstractAction {
    private final EditorPane pane;

    InsertNewlineAction(EditorPane pane) {
        this.pane = pane;
    }

    public void actionPerformed(ActionEvent event) {
        pane.replaceSelection("\n");
    }
}
