package com.bravirel.protocol2;

/**
 * A deny (blocked) entry of the buddy list.
 */
public class Channel extends SsiRecord {

    Channel(TableBuilder table, String name) {
        super(name, 0, table.computeSize(), TYPE_SECONDARY);
    }

    Channel(IndexedTableBuilder table, SsiRecord record) {
        super(record);
    }

    public String getName() {
        return super.getName();
    }
}
