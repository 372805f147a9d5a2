package com.bravirel.protocol2;

/**
 * Points at a record and the time it was read.
 */
class RecordCursor {
    private final SsiRecord record;

    RecordCursor(SsiRecord record) {
        this.record = record;
    }

    SsiRecord getRecord() {
        return record;
    }
}
