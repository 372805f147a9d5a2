package com.bravirel.protocol2;

/**
 * An ignore entry of the buddy list.
 */
public class PrimaryEntry extends Record2 {

    PrimaryEntry(TableBuilder table, Record2 record) {
        super(record);
    }

    public String getName() {
        return super.getName();
    }
}
