package com.bravirel.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class PanelClosingListener extends WindowAdapter {
    private final FileSelectDialog panel;

    protected PanelClosingListener(FileSelectDialog panel) {
        this.panel = panel;
    }

    public void windowClosing(WindowEvent we) {
        panel.getOwnerOf(panel).removeEditor(panel);
    }
}
