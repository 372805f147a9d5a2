package com.bravirel.protocol2;

import java.io.IOException;

public class PingPacket extends Packet3 {

    public PingPacket() {
    }

    public PingPacket(EndianInputStream in) throws IOException {

    }

    public void write(PacketWriter wr) {
        wr.writeBytes(new byte[]{0, 0, 0});
    }

    public int getType() {
        return Packet3.TYPE_1;
    }
}
