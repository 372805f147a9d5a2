package com.bravirel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  The cancel button of a <code>ProgressDialog</code>: hides the dialog,
 *  which ends its modal wait (LoadingController then signs off the accounts
 *  still signing on).
 */
class HideFrameListener implements ActionListener {
    private final ProgressDialog dialog;

    HideFrameListener(ProgressDialog dialog, Object marker) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.setVisible(false);
    }
}
