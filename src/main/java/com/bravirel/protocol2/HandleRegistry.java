/*
 * Keeps handle entries in a TreeMap keyed by normalized name, giving sorted listings and one entry
 * for each key.
 */
package com.bravirel.protocol2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The entries of one kind of a full buddy list, by normalized name.
 */
public class HandleRegistry {
    private final TableBuilder lock;
    private final Map entries = new TreeMap();

    HandleRegistry(TableBuilder lock) {
        this.lock = lock;
    }

    void add(Handle entry) {
        // A name that normalizes to an existing key replaces that entry.
        entries.put(OptionsHolder.normalize(entry.getName()), entry);
    }

    public void clear() {
        synchronized (lock) {
            entries.clear();
        }
    }

    public List getAll() {
        synchronized (lock) {
            // Returns a new list, taken while the lock is held.
            return new ArrayList(entries.values());
        }
    }
}
