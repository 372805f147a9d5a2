package com.bravirel.protocol2;

/**
 * An deny (blocked) entry of the buddy list.
 */
public class SecondaryEntry extends SsiRecord {

    SecondaryEntry(TableBuilder table, SsiRecord record) {
        super(record);
    }

    public String getName() {
        return super.getName();
    }
}
