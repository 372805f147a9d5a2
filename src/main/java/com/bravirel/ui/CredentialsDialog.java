/*
 * A modal dialog that asks for a link's text and URL. openDialog clears it and shows it, and only
 * an OK press stores the two values in a static pair that getSettings returns to any caller.
 */
package com.bravirel.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *  Asks for a link to insert in the input pane: its text and its address.
 */
class CredentialsDialog extends JDialog implements ActionListener {
    /** The text and address last confirmed. */
    private static StringPair settings = new StringPair("", "", null);

    /**
     * True only after the dialog was closed with OK; openDialog resets it before each showing.
     */
    boolean confirmed;
    private final JTextField labelField = new JTextField(20);
    private final JTextField urlField = new JTextField(20);
    private final JButton okButton = new JButton("OK");
    private final JButton cancelButton = new JButton("Cancel");

    // the marker argument is not used
    CredentialsDialog(ChatWindow owner, Object marker) {
        // Modal, so setVisible(true) in openDialog blocks until actionPerformed hides the dialog.
        super(owner, true);
        JPanel fields = new JPanel(new GridLayout(4, 1));
        fields.add(new JLabel("Text"));
        fields.add(labelField);
        fields.add(new JLabel("URL"));
        fields.add(urlField);
        fields.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    public void actionPerformed(ActionEvent event) {
        confirmed = event.getSource() == okButton;
        if (confirmed) {
            // The pair is replaced only on OK, so a cancel leaves the last confirmed values in
            // place for getSettings.
            settings = new StringPair(labelField.getText(), urlField.getText(), null);
        }
        setVisible(false);
    }

    /** Shows the dialog, empty, and waits until it is closed. */
    static void openDialog(CredentialsDialog dialog) {
        // Reset before showing, so a window close that never reaches actionPerformed reads as not
        // confirmed.
        dialog.confirmed = false;
        dialog.labelField.setText("");
        dialog.urlField.setText("");
        dialog.setVisible(true);
    }

    static StringPair getSettings() {
        return settings;
    }
}
