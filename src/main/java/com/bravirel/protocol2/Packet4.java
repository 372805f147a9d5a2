package com.bravirel.protocol2;

import java.io.IOException;

/**
 * The body of an encrypted direct-connection message, kept as its bytes.
 */
public class Packet4 {
    private final byte[] data;

    Packet4(byte[] data) {
        this.data = data;
    }

    static Packet4 read(EndianInputStream in) throws IOException {
        return new Packet4(in.readBytes(in.available()));
    }

    public byte[] getData() {
        return data;
    }

    void writeTo(PacketWriter out) {
        out.writeBytes(data);
    }
}
