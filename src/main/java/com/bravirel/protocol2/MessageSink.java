package com.bravirel.protocol2;

/**
 * The raw body of a typed packet.
 */
public class MessageSink {
    private final byte[] data;

    MessageSink(byte[] data) {
        this.data = data;
    }

    public EndianInputStream reader() {
        return new EndianInputStream(data);
    }
}
