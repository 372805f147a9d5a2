/*
 * A borderless, transparent button carrying a right-pointing 8 by 8 triangle icon, added to an
 * AntialiasedTree as its expand toggle, while its own paint draws nothing.
 */
package com.bravirel.f.settingsui;

import com.bravirel.widgets.TriangleIcon;

import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JButton;

@SuppressWarnings("serial")
class ExpandToggleButton extends JButton {

    public ExpandToggleButton(AntialiasedTree owner) {
        super();

        this.owner = owner;
        setBorder(BorderFactory.createEmptyBorder());
        setOpaque(false);
        setIcon(new TriangleIcon(TriangleIcon.RIGHT, 8, 8));
    }
    
    // intentionally paints nothing
    public void paint(Graphics g) { }

    private final AntialiasedTree owner;

}
