package com.bravirel.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 *  While a mouse button is down in the transcript the caret may scroll it
 *  (selecting text); otherwise the transcript follows its end.
 */
class PressListener extends MouseAdapter {
    private final StatusViewUpdater panel;

    PressListener(StatusViewUpdater panel) {
        this.panel = panel;
    }

    public void mousePressed(MouseEvent event) {
        StatusViewUpdater.setUpdating(panel, true);
    }

    public void mouseReleased(MouseEvent event) {
        StatusViewUpdater.setUpdating(panel, false);
    }
}
