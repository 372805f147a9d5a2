// Stand-in for com.config.store.PropertyStore of the outside settings-store library
// (no registry serves it): settings and named records kept in the Java preferences,
// of the system (create(true)) or of the user (create(false)).
package com.config.store;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Each record is a child preferences node with one key per field; a missing record raises
 * StoreException, and putRecord adds fields without removing old ones.
 */
public class PropertyStore {
    private final Preferences root;

    private PropertyStore(Preferences root) {
        this.root = root;
    }

    public static PropertyStore create(boolean system) {
        return new PropertyStore(system ? Preferences.systemRoot() : Preferences.userRoot());
    }

    public String getProperty(String name) {
        return root.get(name, null);
    }

    public PropertyRecord getRecord(String name) throws StoreException {
        try {
            if (!root.nodeExists(name)) {
                throw new StoreException(name);
            }
            Preferences node = root.node(name);
            PropertyRecord record = new PropertyRecord();
            for (String field : node.keys()) {
                record.values.setProperty(field, node.get(field, ""));
            }
            return record;
        } catch (BackingStoreException | IllegalArgumentException | IllegalStateException e) {
            throw new StoreException(e.toString());
        }
    }

    public void putRecord(String name, PropertyRecord record) throws StoreException {
        try {
            Preferences node = root.node(name);
            for (String field : record.values.stringPropertyNames()) {
                node.put(field, record.getValue(field));
            }
            node.flush();
        } catch (BackingStoreException | IllegalArgumentException | IllegalStateException e) {
            throw new StoreException(e.toString());
        }
    }
}
