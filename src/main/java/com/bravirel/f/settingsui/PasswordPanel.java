package com.bravirel.f.settingsui;

import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * A name and a password, the password field as high as the name field.
 */
@SuppressWarnings("serial")
public class PasswordPanel extends JPanel {

    private final JTextField nameField = new JTextField(16);

    private final JPasswordField passwordField = new ScaledPasswordField(this, 16);

    public PasswordPanel() {
        super(new GridLayout(2, 1, 0, 4));
        add(nameField);
        add(passwordField);
    }

    static JTextField getReferenceField(PasswordPanel panel) {
        return panel.nameField;
    }

}
