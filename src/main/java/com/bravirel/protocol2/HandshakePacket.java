/*
 * Outgoing-only handshake with fixed content: write emits the header, a run of constant shorts and
 * a 16-byte zero block, and the stream constructor reads nothing.
 */
package com.bravirel.protocol2;

import java.io.IOException;

public class HandshakePacket extends DirectPacket {

    public HandshakePacket() {
    }

    public HandshakePacket(EndianInputStream in) throws IOException {

    }

    public void write(PacketWriter wr) {
        wr.writeHeader();

        wr.writeShort(10);

        wr.writeShort(0);
        wr.writeShort(1);
        wr.writeShort(0);
        wr.writeShort(1);

        wr.writeShort(0);

        // Sixteen zero bytes fill a fixed-width slot.
        wr.writeBytes(new byte[16]);

        wr.writeShort(0);
        wr.writeShort(0);
    }

    public int getType() {
        return TYPE_3;
    }


}
