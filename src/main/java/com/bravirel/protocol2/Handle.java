package com.bravirel.protocol2;

/**
 * An permit (allowed) entry of the buddy list.
 */
public class Handle extends SsiRecord {

    Handle(TableBuilder table, SsiRecord record) {
        super(record);
    }

    public String getName() {
        return super.getName();
    }
}
