/*
 * Toolbar toggle button drawn flat: no margin, no focus ring and a transparent background, with a
 * ToolbarMouseHandler attached when built. Its border is painted only while selected, or while
 * enabled if borderWhenEnabled is set (false by default).
 */
package com.bravirel.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JToggleButton;

class FlatToggleButton extends JToggleButton {
    MouseListener mouseHandler;
    boolean borderWhenEnabled;
    static final Insets noMargin = new Insets(0, 0, 0, 0);

    FlatToggleButton(Icon icon) {
        super(icon);
        mouseHandler = new ToolbarMouseHandler(this);
        borderWhenEnabled = false;
        addMouseListener(mouseHandler);
        setFocusPainted(false);
        setMargin(noMargin);
        setOpaque(false);
    }

    public Dimension getMaximumSize() {
        Dimension dim = super.getMaximumSize();
        // Unbounded height lets layouts that honour maximum size stretch the button to the full
        // bar height.
        dim.height = 0x7fffffff;
        return dim;
    }

    public void paintBorder(Graphics g) {
        if (isSelected() || borderWhenEnabled && isEnabled())
            super.paintBorder(g);
    }
}
