/*
 * Base for a single-field text setting. A focus listener on the field reaches the field and the
 * last committed text through the static accessors, and subclasses store the value in commit.
 */
package com.bravirel.f.settingsui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A text setting: the edit is committed when the field loses focus.
 */
@SuppressWarnings("serial")
public abstract class TextEditorPanel extends JPanel {

    private final JTextField textField = new JTextField(20);

    /**
     * Starts empty, the baseline before any commit.
     */
    private String committedText = "";

    protected TextEditorPanel() {
        super(new BorderLayout());
        textField.addFocusListener(new TextCommitFocusListener(this));
        add(textField, BorderLayout.CENTER);
    }

    /** Stores the committed text. */
    protected abstract void commit();

    static JTextField getTextField(TextEditorPanel panel) {
        return panel.textField;
    }

    /**
     * Returns the last committed text, the same field that setCommittedText writes.
     */
    static String getOriginalText(TextEditorPanel panel) {
        return panel.committedText;
    }

    static void setCommittedText(TextEditorPanel panel, String text) {
        panel.committedText = text;
    }

}
