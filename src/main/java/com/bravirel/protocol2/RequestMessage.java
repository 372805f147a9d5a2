package com.bravirel.protocol2;

/**
 * An error code and its text, as the login service reports it.
 */
public class RequestMessage {
    private final int code;
    private final String message;

    RequestMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
