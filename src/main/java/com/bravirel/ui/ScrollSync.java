package com.bravirel.ui;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;

/**
 *  Keeps the transcript scrolled to its end as it grows, unless the user is
 *  working in it with the mouse.
 */
class ScrollSync extends ComponentAdapter {
    private final StatusViewUpdater panel;

    ScrollSync(StatusViewUpdater panel) {
        this.panel = panel;
    }

    public void componentResized(ComponentEvent event) {
        if (StatusViewUpdater.isUpdating(panel)) {
            return;
        }
        JComponent editor = StatusViewUpdater.getEditorOf(panel);
        editor.scrollRectToVisible(new Rectangle(0, editor.getHeight() - 1, 1, 1));
    }
}
