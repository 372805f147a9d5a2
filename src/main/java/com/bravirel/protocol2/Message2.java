package com.bravirel.protocol2;

/**
 * A room message with its code.
 */
public class Message2 {
    private final int code;

    Message2(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
