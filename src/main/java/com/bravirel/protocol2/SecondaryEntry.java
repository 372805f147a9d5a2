package com.bravirel.protocol2;

/**
 * An deny (blocked) entry of the buddy list.
 */
public class SecondaryEntry extends Record2 {

    SecondaryEntry(TableBuilder table, Record2 record) {
        super(record);
    }

    public String getName() {
        return super.getName();
    }
}
