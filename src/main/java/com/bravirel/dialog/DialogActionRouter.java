/*
 * Routes button clicks on a StatusDialog to its handler methods by comparing the event source
 * against the dialog's two button fields.
 */
package com.bravirel.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionRouter
implements ActionListener {
    private final StatusDialog dialog;

    DialogActionRouter(StatusDialog statusDialog) {
        this.dialog = statusDialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        Object source = actionEvent.getSource();
        if (source == this.dialog.okButton) {
            this.dialog.handleCancel(actionEvent);
            // When the break flag is zero, a match on the first button ends dispatch here.
            if (AppState.breakFlag == 0) {
                return;
            }
        }
        if (source == this.dialog.cancelButton) {
            this.dialog.handleOk(actionEvent);
        }
    }
}
