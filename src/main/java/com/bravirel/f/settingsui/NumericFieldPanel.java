/*
 * Base for a setting made of a text field and a number field, laid out side by side from the left.
 * One focus listener is shared by both fields and reaches them through the static accessors below.
 * Those accessors also read and set the last committed text and number, and a subclass stores them
 * in commit.
 */
package com.bravirel.f.settingsui;

import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A setting of a text and a number: each edit is committed when its field
 * loses focus.
 */
@SuppressWarnings("serial")
public abstract class NumericFieldPanel extends JPanel {

    private final JTextField textField = new JTextField(20);

    private final JTextField numberField = new JTextField(5);

    /**
     * The last committed values start as empty text and 0, the baseline until a first commit.
     */
    private String committedText = "";

    private int committedValue;

    protected NumericFieldPanel() {
        super(new FlowLayout(FlowLayout.LEFT));
        // A single listener instance is registered on both fields, so any state it holds is shared
        // between them.
        FieldCommitFocusListener listener = new FieldCommitFocusListener(this);
        textField.addFocusListener(listener);
        numberField.addFocusListener(listener);
        add(textField);
        add(numberField);
    }

    /** Stores the committed text and number. */
    protected abstract void commit();

    static JTextField getTextField(NumericFieldPanel panel) {
        return panel.textField;
    }

    static JTextField getNumberField(NumericFieldPanel panel) {
        return panel.numberField;
    }

    static String getCommittedText(NumericFieldPanel panel) {
        return panel.committedText;
    }

    static void setCommittedText(NumericFieldPanel panel, String text) {
        panel.committedText = text;
    }

    static int getCommittedValue(NumericFieldPanel panel) {
        return panel.committedValue;
    }

    static void setCommittedValue(NumericFieldPanel panel, int value) {
        panel.committedValue = value;
    }

}
