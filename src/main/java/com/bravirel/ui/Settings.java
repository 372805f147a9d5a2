/*
 * Holds one account's protocol code, its name and a map of contact IDs to user-given aliases. load
 * fills the map from a settings node, and save writes it back. putSetting changes one alias and at
 * once has the store rewrite the settings file.
 */
package com.bravirel.ui;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import com.bravirel.utils.Node;

/**
 *  An account: its protocol (state code), its name and the names the user
 *  gave to its contacts.
 */
class Settings {
    private final int id;
    private final String key;
    /**
     * A TreeMap, so save writes the aliases sorted by contact ID.
     */
    private final Map aliases = new TreeMap();

    Settings(int id, String key) {
        this.id = id;
        this.key = key;
    }

    int getId() {
        return id;
    }

    String getKey() {
        return key;
    }

    /**
     * Null when the contact has no alias.
     */
    String getSetting(String contactId) {
        return (String) aliases.get(contactId);
    }

    /**
     * Every call writes the settings file, so setting several aliases means several writes.
     */
    void putSetting(String contactId, String alias) {
        aliases.put(contactId, alias);
        MainWindow.instance.settingsStore.update(this);
    }

    /**
     * Each child node is one alias: its name is the contact ID and its value the alias. Loading
     * adds to the map and does not replace it.
     */
    void load(Node node) {
        for (Iterator it = node.iterator(); it.hasNext(); ) {
            Node child = (Node) it.next();
            aliases.put(child.getName(), child.getValue(""));
        }
    }

    void save(Node node) {
        // Clearing first makes the node hold exactly the aliases in the map.
        node.clear();
        for (Iterator it = aliases.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            node.getOrAddChild((String) entry.getKey()).setValue((String) entry.getValue());
        }
    }
}
