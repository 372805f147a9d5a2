package com.bravirel.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

public class DialogClosingListener extends WindowAdapter {
    private final FileInfoDialog dialog;

    protected DialogClosingListener(FileInfoDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e) {
        dialog.dispose();
        FileInfoDialog.getOwner(dialog).removeDialog(dialog);
        try {
            FileInfoDialog.getInfo(dialog).rejectAlias("");
        } catch (IOException exception) {
        }
    }
}
