package com.bravirel.f.settingsui;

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
        setIcon(new ExpandIcon(this));
    }
    
    // intentionally paints nothing
    public void paint(Graphics g) { }

    private final AntialiasedTree owner;

}
