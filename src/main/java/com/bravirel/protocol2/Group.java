package com.bravirel.protocol2;

/**
 * A permit (allowed) entry of the buddy list.
 */
public class Group extends SsiRecord {

    Group(TableBuilder table, String name) {
        super(name, 0, table.computeSize(), TYPE_PRIMARY);
    }

    Group(IndexedTableBuilder table, SsiRecord record) {
        super(record);
    }

    public String getName() {
        return super.getName();
    }
}
