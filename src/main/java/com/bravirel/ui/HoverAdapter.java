/*
 * Sets the button's hovered flag when the mouse enters or leaves, and repaints so the button's
 * look follows the flag at once.
 */
package com.bravirel.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 *  Tracks whether the mouse is over a <code>HoverToggleButton</code>.
 */
class HoverAdapter extends MouseAdapter {
    private final HoverToggleButton button;

    HoverAdapter(HoverToggleButton button) {
        this.button = button;
    }

    public void mouseEntered(MouseEvent event) {
        button.hovered = true;
        button.repaint();
    }

    public void mouseExited(MouseEvent event) {
        button.hovered = false;
        button.repaint();
    }
}
