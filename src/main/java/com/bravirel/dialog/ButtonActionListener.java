/*
 * Routes clicks from an InfoDialog's cancel and ok buttons to its onCancel and onOk handlers,
 * matching the event source by reference.
 */
package com.bravirel.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener implements ActionListener {
    private final InfoDialog panel;
    ButtonActionListener(InfoDialog panel) {
        this.panel = panel;
    }
    public void actionPerformed(ActionEvent actionEvent) {
        Object source = actionEvent.getSource();
        if (source == this.panel.cancelButton) {
            this.panel.onCancel(actionEvent);
            // When AppState.breakFlag is zero, handling ends after a cancel click and the ok check
            // is skipped.
            if(AppState.breakFlag ==0)
               return;
        } 
        if (source == this.panel.okButton)
            this.panel.onOk(actionEvent);
    }
}
