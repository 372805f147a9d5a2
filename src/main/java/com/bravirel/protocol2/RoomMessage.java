package com.bravirel.protocol2;

/**
 * A room message with its code.
 */
public class RoomMessage {
    private final int code;

    RoomMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
