package com.bravirel.protocol2;

import java.io.IOException;

/**
 * The body of an encrypted direct-connection message, kept as its bytes.
 */
public class EnvelopeBody {
    private final byte[] data;

    EnvelopeBody(byte[] data) {
        this.data = data;
    }

    static EnvelopeBody read(EndianInputStream in) throws IOException {
        return new EnvelopeBody(in.readBytes(in.available()));
    }

    public byte[] getData() {
        return data;
    }

    void writeTo(PacketWriter out) {
        out.writeBytes(data);
    }
}
