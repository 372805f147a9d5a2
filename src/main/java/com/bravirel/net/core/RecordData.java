package com.bravirel.net.core;

/**
 * A contact's presence (the AccountSession presence codes).
 */
public class RecordData {
    private final int status;

    public RecordData(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
