package com.bravirel.protocol2;

import java.io.IOException;

public class HeartbeatPacket extends Packet3 {

    public HeartbeatPacket() {
    }

    public HeartbeatPacket(EndianInputStream in) throws IOException {
        in.setBigEndian();

        in.readInt();
    }

    public void write(PacketWriter wr) {
        wr.writeHeader();

        wr.writeInt(0);
    }

    public int getType() {
        return Packet3.TYPE_4;
    }


}
