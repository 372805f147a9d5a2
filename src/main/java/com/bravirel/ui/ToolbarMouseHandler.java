package com.bravirel.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the border of a flat toggle button while the mouse is over it.
 */
class ToolbarMouseHandler extends MouseAdapter {
    private final FlatToggleButton button;

    ToolbarMouseHandler(FlatToggleButton button) {
        this.button = button;
    }

    public void mouseEntered(MouseEvent e) {
        button.borderWhenEnabled = true;
        button.repaint();
    }

    public void mouseExited(MouseEvent e) {
        button.borderWhenEnabled = false;
        button.repaint();
    }
}
