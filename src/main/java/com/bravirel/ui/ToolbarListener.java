/*
 * Routes the settings dialog's three buttons back into App. Apply runs the private exit to verify
 * and save. Cancel unpairs and disposes the frame without saving, and OK saves and then disposes
 * it.
 */
package com.bravirel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ToolbarListener implements ActionListener {
    private final App owner;

    protected ToolbarListener(App owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        // Each branch returns after its button unless MainWindow.skipChecks is set, in which case
        // the later checks run and fail to match.
        boolean x = MainWindow.skipChecks;

        Object source = event.getSource();
        // Does nothing until App has built its dialog through getPanel.
        if (App.panelOf(owner) != null) {
            if (source == App.panelOf(owner).getApplyButton()) {
                App.exitOf(owner);
                if(!x) return;
            }
            if (source == App.panelOf(owner).getCancelButton()) {
                App.onHiddenOf(owner);
                App.frameOf(owner).dispose();
                if(!x) return;
            }
            if (source == App.panelOf(owner).getOkButton()) {
                App.exitOf(owner);
                App.frameOf(owner).dispose();
            }
        }
    }
}
