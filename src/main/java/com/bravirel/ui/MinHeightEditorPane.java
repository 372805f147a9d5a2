package com.bravirel.ui;

import java.awt.Dimension;

import javax.swing.JEditorPane;

// Editor pane whose preferred height is never less than one pixel.
class MinHeightEditorPane extends JEditorPane {
    private final MainWindow owner;

    MinHeightEditorPane(MainWindow o) {
        owner = o;
    }

    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        if (size.height < 1) {
            size.height = 1;
        }
        return size;
    }
}
