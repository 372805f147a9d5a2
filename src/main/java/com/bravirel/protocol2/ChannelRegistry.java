/*
 * Entries are keyed by OptionsHolder.normalize of their name, so a later entry whose name
 * normalizes the same replaces the earlier one. clear and listChannels lock on the shared
 * TableBuilder; put takes no lock itself.
 */
package com.bravirel.protocol2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The entries of one kind of a full buddy list, by normalized name.
 */
public class ChannelRegistry {
    private final TableBuilder lock;
    private final Map entries = new TreeMap();

    ChannelRegistry(TableBuilder lock) {
        this.lock = lock;
    }

    void put(SecondaryEntry entry) {
        entries.put(OptionsHolder.normalize(entry.getName()), entry);
    }

    public void clear() {
        synchronized (lock) {
            entries.clear();
        }
    }

    public List listChannels() {
        synchronized (lock) {
            return new ArrayList(entries.values());
        }
    }
}
