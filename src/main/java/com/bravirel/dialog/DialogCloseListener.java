/*
 * Closes a StatusDialog on an action event: a modal dialog is only hidden, while a non-modal one
 * goes through StatusDialog.requestClose.
 */
package com.bravirel.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseListener
implements ActionListener {
    private final StatusDialog dialog;

    DialogCloseListener(StatusDialog statusDialog) {
        this.dialog = statusDialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        if (this.dialog.isModal()) {
            this.dialog.setVisible(false);
            // A nonzero break flag lets a hidden modal dialog also reach requestClose.
            if (AppState.breakFlag == 0) {
                return;
            }
        }
        StatusDialog.requestClose(this.dialog);
    }
}
