package com.bravirel.protocol2;

/**
 * The result code of a buddy-list change.
 */
public class Context {
    private final int code;

    Context(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
