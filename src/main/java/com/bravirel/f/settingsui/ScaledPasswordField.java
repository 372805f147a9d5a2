/*
 * The width still comes from the column count given at construction. The height is read again from
 * the PasswordPanel's reference field on every call, so it tracks later changes to that field.
 */
package com.bravirel.f.settingsui;

import java.awt.Dimension;

import javax.swing.JPasswordField;

/**
 * Password field whose preferred height follows the panel's reference field.
 */

@SuppressWarnings("serial")
class ScaledPasswordField extends JPasswordField {
    
    private final PasswordPanel owner;

    ScaledPasswordField(PasswordPanel owner, int columns) {
        super(columns);
        this.owner = owner;
    }

    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        size.height = PasswordPanel.getReferenceField(owner).getPreferredSize().height;
        return size;
    }
    
}
