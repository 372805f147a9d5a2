/*
 * Dispatches action events from a CredentialsDialog's two buttons to the dialog's handlers,
 * comparing the event source by reference against cancelButton first and then okButton.
 */
package com.bravirel.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionListener implements ActionListener 
{
    private final CredentialsDialog dialog;
    DialogActionListener(CredentialsDialog dialog) {
        this.dialog = dialog;
    }
    public void actionPerformed(ActionEvent actionEvent) 
    {
        Object source = actionEvent.getSource();
        if (source == this.dialog.cancelButton) 
        {
            this.dialog.onOk(actionEvent);
            // A zero AppState.breakFlag ends handling here, so the okButton branch is not reached.
            if(AppState.breakFlag ==0)
               return;
        }
        if (source == this.dialog.okButton)
            this.dialog.onCancel(actionEvent);
    }
}
