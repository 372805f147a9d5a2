/*
 * Lays out a protocol combo box, an account-name field and a password field in a three-row grid.
 * Names come from the store's accounts for the chosen protocol. The name field's document calls
 * autoCompleteName as the user types. getAccount turns the form into a stored or new Settings.
 * When the panel is hidden, its listener clears the password.
 */
package com.bravirel.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 *  The sign-on form of an account: protocol, name (completed from the
 *  accounts used before) and password.
 */
class SettingsPanel extends JPanel {
    private final SettingsStore store;
    /**
     * Index i of this array matches entry i of the combo model, because both are filled in the
     * same loop; getSelectedGroup depends on that match.
     */
    private final int[] states = ProfileRegistry.getStates();
    private final WideComboBox protocolBox;
    private final JTextField nameField = new JTextField(16);
    private final JPasswordField passwordField = new JPasswordField(16);
    /**
     * A flag that is only read and set through its accessors here.
     */
    private boolean loading = false;

    SettingsPanel(SettingsStore store, int state) {
        super(new GridBagLayout());
        this.store = store;
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (int i = 0; i < states.length; ++i) {
            model.addElement(ProfileRegistry.getProfile(states[i]).name);
            if (states[i] == state) {
                // If no state matches, the box shows its first entry, which DefaultComboBoxModel
                // selects by itself when the first element is added.
                model.setSelectedItem(model.getElementAt(i));
            }
        }
        protocolBox = new WideComboBox(this, model);
        nameField.setDocument(new NameDocument(this));
        addComponentListener(new SettingsPanelHiddenListener(this));

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 2, 2, 2);
        c.gridy = 0;
        add(new JLabel("Protocol"), c);
        add(protocolBox, c);
        c.gridy = 1;
        add(new JLabel("Name"), c);
        add(nameField, c);
        c.gridy = 2;
        add(new JLabel("Password"), c);
        add(passwordField, c);
    }

    boolean isLoading() {
        return loading;
    }

    void setLoading(boolean loading) {
        this.loading = loading;
    }

    JTextField getNameField() {
        return nameField;
    }

    ProtocolProfile getSelectedGroup() {
        return ProfileRegistry.getProfile(states[protocolBox.getSelectedIndex()]);
    }

    /** Completes the typed name with the first account name it begins. */
    void autoCompleteName() {
        String typed = nameField.getText();
        Iterator it = store.getKeys(getSelectedGroup().getId()).iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            // A name must be strictly longer than the typed text, so an exact match is not
            // completed again. For example, with "bo" typed and "bob" stored, the field becomes
            // "bob" with the "b" after "bo" selected, and the next keystroke replaces it. Empty
            // text is completed with the first stored name.
            if (name.length() > typed.length() && name.startsWith(typed)) {
                nameField.setText(name);
                nameField.select(typed.length(), name.length());
                return;
            }
        }
    }

    /** The account named in the form, the one stored if there is one. */
    Settings getAccount() {
        // A blank or all-space name gives null; otherwise the name is used trimmed, so "  bob "
        // becomes "bob".
        String name = nameField.getText().trim();
        if (name.length() == 0) {
            return null;
        }
        int state = getSelectedGroup().getId();
        Settings settings = store.getSettings(state, name);
        // A new Settings is not added to the store here; that happens only when it is later passed
        // to update.
        return settings != null ? settings : new Settings(state, name);
    }

    String getPassword() {
        return new String(passwordField.getPassword());
    }

    // the password is not kept once the form is closed
    private void flushChanges() {
        passwordField.setText("");
    }

    /**
     * A static entry point for the panel's hide listener, which calls the private method through
     * it.
     */
    static void flushChanges(SettingsPanel panel) {
        panel.flushChanges();
    }
}
