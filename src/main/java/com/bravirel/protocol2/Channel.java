package com.bravirel.protocol2;

/**
 * A deny (blocked) entry of the buddy list.
 */
public class Channel extends Record2 {

    Channel(TableBuilder table, String name) {
        super(name, 0, table.computeSize(), TYPE_SECONDARY);
    }

    Channel(IndexedTableBuilder table, Record2 record) {
        super(record);
    }

    public String getName() {
        return super.getName();
    }
}
