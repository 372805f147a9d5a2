package com.bravirel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DialogDisposeListener implements ActionListener {
    private final AboutDialog dialog;

    protected DialogDisposeListener(AboutDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Close button feature.
     * 
     * @param ae
     */
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == AboutDialog.getCloseButton(dialog)) {
            dialog.dispose();
        }
    }
}
