package com.bravirel.f.settingsui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A panel with one input field, which takes the focus when the panel is shown.
 */
@SuppressWarnings("serial")
public class FieldPanel extends JPanel {

    private final JTextField inputField = new JTextField(20);

    public FieldPanel() {
        super(new BorderLayout());
        add(inputField, BorderLayout.CENTER);
        addComponentListener(new FocusOnShowListener(this));
    }

    static JTextField getInputField(FieldPanel panel) {
        return panel.inputField;
    }

}
