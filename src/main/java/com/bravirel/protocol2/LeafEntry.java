/*
 * Ties one buddy record to its group and exposes the normalized name that searches match on.
 */
package com.bravirel.protocol2;

/**
 * A buddy of the buddy list.
 */
public class LeafEntry extends SsiRecord {
    private final DirectoryNode directory;
    /**
     * Starts true and is changed only through setEnabled.
     */
    private boolean enabled = true;

    LeafEntry(DirectoryNode directory, TableBuilder table, SsiRecord record) {
        super(record);
        this.directory = directory;
    }

    public String getKey() {
        // EntryIndex compares this key against a normalized query.
        return OptionsHolder.normalize(getName());
    }

    public String getName() {
        return super.getName();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
