package com.bravirel.protocol2;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the (group, item) ids in use, to find free ones for new records.
 */
class RecordBuffer {
    private final Set used = new HashSet();

    void reset() {
        used.clear();
    }

    void addAll(SsiRecord[] records) {
        for (int i = 0; i < records.length; i++) {
            append(records[i]);
        }
    }

    void append(SsiRecord record) {
        used.add(new Integer(record.hashCode()));
    }

    void addNode(SsiRecord record) {
        append(record);
    }

    void appendLeaf(LeafEntry leaf) {
        append(leaf);
    }

    /** Returns the first item id from first on that is free in the group. */
    int measure(int group, int first) {
        int id = first;
        while (used.contains(new Integer(group << 16 | id))) {
            id++;
        }
        return id;
    }
}
