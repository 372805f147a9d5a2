/*
 * Keeps the known accounts in a list that mirrors the "accounts" branch of the settings tree. In
 * that branch, each child is named with a protocol code, and its children are account names that
 * hold the aliases. The constructor reads that branch once. update replaces or adds an account,
 * writes it back under the same path and saves the settings file.
 */
package com.bravirel.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.bravirel.utils.Node;

/**
 *  The accounts the user signed on with, kept in the settings file under
 *  protocol and account name.
 */
class SettingsStore {
    private static final String ACCOUNTS = "accounts";
    private final App app;
    private final List accounts = new ArrayList();

    SettingsStore(App app) {
        this.app = app;
        Node root = app.getProperties().getOrAddChild(ACCOUNTS);
        for (Iterator it = root.iterator(); it.hasNext(); ) {
            Node protocol = (Node) it.next();
            for (Iterator it2 = protocol.iterator(); it2.hasNext(); ) {
                Node account = (Node) it2.next();
                // The protocol node's name is parsed as an int; a name that is not a number throws
                // NumberFormatException out of the constructor.
                Settings settings = new Settings(Integer.parseInt(protocol.getName()), account.getName());
                settings.load(account);
                accounts.add(settings);
            }
        }
    }

    /**
     * A linear search that returns the first account with this protocol and name, or null.
     */
    Settings getSettings(int protocolState, String host) {
        for (Iterator it = accounts.iterator(); it.hasNext(); ) {
            Settings settings = (Settings) it.next();
            if (settings.getId() == protocolState && settings.getKey().equals(host)) {
                return settings;
            }
        }
        return null;
    }

    /** The names of the accounts known for a protocol. */
    List getKeys(int protocolState) {
        // The names keep the order in which the accounts were loaded or added; SettingsPanel
        // completes from the first one that fits.
        List keys = new ArrayList();
        for (Iterator it = accounts.iterator(); it.hasNext(); ) {
            Settings settings = (Settings) it.next();
            if (settings.getId() == protocolState) {
                keys.add(settings.getKey());
            }
        }
        return keys;
    }

    /** Stores an account and writes the settings file. */
    void update(Settings settings) {
        Settings old = getSettings(settings.getId(), settings.getKey());
        // Another object with the same protocol and name is replaced. The same object is left in
        // place, and an unknown one is appended, since removing null finds nothing.
        if (old != settings) {
            accounts.remove(old);
            accounts.add(settings);
        }
        // The path is accounts/<protocol code>/<name>, the same one the constructor reads.
        settings.save(app.getProperties().getOrAddPath(new String[] {ACCOUNTS,
                String.valueOf(settings.getId()), settings.getKey()}));
        try {
            app.saveSettings();
        } catch (IOException e) {
            // A failed write is shown to the user; the in-memory list stays updated.
            MainWindow.instance.showMessage(e.getMessage());
        }
    }
}
