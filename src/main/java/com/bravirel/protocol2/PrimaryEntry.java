package com.bravirel.protocol2;

/**
 * An ignore entry of the buddy list.
 */
public class PrimaryEntry extends SsiRecord {

    PrimaryEntry(TableBuilder table, SsiRecord record) {
        super(record);
    }

    public String getName() {
        return super.getName();
    }
}
