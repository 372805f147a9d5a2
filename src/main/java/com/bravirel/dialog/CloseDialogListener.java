/*
 * Hides the given CredentialsDialog whenever a component this listener is registered on fires an
 * action; it only sets it invisible.
 */
package com.bravirel.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener {
    private final CredentialsDialog dialog;
    CloseDialogListener(CredentialsDialog dialog) {
        this.dialog = dialog;
    }
    public void actionPerformed(ActionEvent actionEvent) {
        this.dialog.setVisible(false);
    }
}
