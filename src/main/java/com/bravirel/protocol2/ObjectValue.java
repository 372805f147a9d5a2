package com.bravirel.protocol2;

import java.io.IOException;

/**
 * The value of an object payload, kept as its bytes.
 */
public class ObjectValue {
    private final byte[] data;

    ObjectValue(EndianInputStream in) throws IOException {
        this.data = in.readBytes(in.available());
    }

    public byte[] getData() {
        return data;
    }

    void writeTo(PacketWriter out) {
        out.writeBytes(data);
    }
}
