package com.bravirel.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class WindowOpenedListener extends WindowAdapter {
    private final App dialog;

    protected WindowOpenedListener(App dialog) {
        this.dialog = dialog;
    }

    public void windowOpened(WindowEvent we) {
        if (we.getSource() == dialog.frameOf(dialog)) {
            dialog.onHiddenOf(dialog);
        }
    }
}
