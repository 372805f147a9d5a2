/*
 * Routes button clicks on a MessageDialog to its handler methods by comparing the event source
 * against the dialog's two button fields.
 */
package com.bravirel.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionRouter
implements ActionListener {
    private final MessageDialog mainFrame;

    ActionRouter(MessageDialog messageDialog) {
        this.mainFrame = messageDialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        Object source = actionEvent.getSource();
        if (source == this.mainFrame.okButton) {
            this.mainFrame.handleCancel(actionEvent);
            // When the break flag is zero, a match on the first button ends dispatch, so the
            // second comparison is skipped.
            if (AppState.breakFlag == 0) {
                return;
            }
        }
        if (source == this.mainFrame.cancelButton) {
            this.mainFrame.handleOk(actionEvent);
        }
    }
}
