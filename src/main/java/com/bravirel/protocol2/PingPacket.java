/*
 * Ping without a header: write emits three zero bytes, and the stream constructor consumes
 * nothing.
 */
package com.bravirel.protocol2;

import java.io.IOException;

public class PingPacket extends DirectPacket {

    public PingPacket() {
    }

    public PingPacket(EndianInputStream in) throws IOException {

    }

    public void write(PacketWriter wr) {
        wr.writeBytes(new byte[]{0, 0, 0});
    }

    public int getType() {
        return DirectPacket.TYPE_1;
    }
}
