package com.bravirel.protocol2;

/**
 * An permit (allowed) entry of the buddy list.
 */
public class Handle extends Record2 {

    Handle(TableBuilder table, Record2 record) {
        super(record);
    }

    public String getName() {
        return super.getName();
    }
}
