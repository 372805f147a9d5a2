/*
 * Holds the entries of one kind in a TreeMap keyed by normalized name, so listing returns them
 * sorted by that key.
 */
package com.bravirel.protocol2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The entries of one kind of a full buddy list, by normalized name.
 */
public class EntryRegistry {
    private final TableBuilder lock;
    private final Map entries = new TreeMap();

    EntryRegistry(TableBuilder lock) {
        this.lock = lock;
    }

    void put(PrimaryEntry entry) {
        // Two names that normalize alike share a key, so the later entry replaces the earlier one.
        entries.put(OptionsHolder.normalize(entry.getName()), entry);
    }

    public void clear() {
        synchronized (lock) {
            entries.clear();
        }
    }

    public List listEntries() {
        synchronized (lock) {
            // A new list is returned, so callers can go through it while the map changes.
            return new ArrayList(entries.values());
        }
    }
}
