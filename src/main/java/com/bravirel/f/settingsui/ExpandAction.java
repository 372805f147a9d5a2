package com.bravirel.f.settingsui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Expands or collapses the row the tree's expand button stands on.
 */
class ExpandAction implements ActionListener {

    private final AntialiasedTree owner;

    ExpandAction(AntialiasedTree owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.toggleExpansion();
    }

}
