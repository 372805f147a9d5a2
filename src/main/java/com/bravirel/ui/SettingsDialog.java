/*
 * Builds a modal dialog titled with the session's name. It has a nickname field, an optional
 * password field, and OK and Cancel buttons, all handled by the same listener. OK stores the
 * nickname. When the dialog was made with a password field and the session is offline, OK also
 * signs on. Errors are shown in the main window.
 */
package com.bravirel.ui;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import com.bravirel.jbuddy.Session;
import com.bravirel.jbuddy.buddyaction.Client;

/**
 *  The settings of an ACC account's session: its nickname and, when asked
 *  for, the password it signs on with.
 */
class SettingsDialog extends JDialog implements ActionListener {
    private final Session session;
    private final JTextField nickField = new JTextField(20);
    private final JPasswordField passwordField = new JPasswordField(20);
    private final JButton okButton = new JButton("OK");
    /**
     * Set when the dialog should ask for a password; it decides both the layout and whether OK
     * signs on.
     */
    private final boolean password;

    SettingsDialog(Frame owner, Session session, boolean password) {
        super(owner, ((Client) session).getName(), true);
        this.session = session;
        this.password = password;
        nickField.setText(session.getNickname());
        okButton.addActionListener(this);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        // Two columns; a third row is added only for the password.
        JPanel panel = new JPanel(new GridLayout(password ? 3 : 2, 2, 4, 4));
        panel.add(new JLabel("Nickname"));
        panel.add(nickField);
        if (password) {
            panel.add(new JLabel("Password"));
            panel.add(passwordField);
        }
        panel.add(okButton);
        panel.add(cancelButton);
        setContentPane(panel);
        pack();
    }

    public void actionPerformed(ActionEvent e) {
        // The dialog is hidden for both buttons before anything else, so a slow or failing sign-on
        // does not keep the modal dialog open.
        setVisible(false);
        if (e.getSource() != okButton) {
            return;
        }
        try {
            // The nickname is trimmed, and it is stored before any sign-on is tried.
            session.setNickname(nickField.getText().trim());
            // An online session is not signed on again; only its nickname changes.
            if (password && !((Client) session).isOnline()) {
                ((Client) session).signOn(new String(passwordField.getPassword()));
            }
        } catch (Exception err) {
            // Failures from either call end up here, prefixed with the session's name.
            MainWindow.instance.showMessage(((Client) session).getName() + ": " + err.getMessage());
        }
    }
}
