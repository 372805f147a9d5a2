/*
 * Heartbeat with no data: write puts one zero int after the header, and the stream constructor
 * reads and discards that int.
 */
package com.bravirel.protocol2;

import java.io.IOException;

public class HeartbeatPacket extends DirectPacket {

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
        return DirectPacket.TYPE_4;
    }


}
