package com.bravirel.protocol2;

/**
 * Points at a record and the time it was read.
 */
class RecordCursor {
    private final Record2 record;

    RecordCursor(Record2 record) {
        this.record = record;
    }

    Record2 getRecord() {
        return record;
    }
}
