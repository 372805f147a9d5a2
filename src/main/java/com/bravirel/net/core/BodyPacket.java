/*
 * Wraps one contact status text, fixed at construction and never changed.
 */
package com.bravirel.net.core;

/**
 * A contact's status text.
 */
public class BodyPacket {
    private final String body;

    public BodyPacket(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
