/*
 * Carries one integer acknowledgement value, read big-endian by the stream constructor and written
 * back after the packet header, tagged as TYPE_5.
 */
package com.bravirel.protocol2;

import java.io.IOException;

public class AckPacket extends DirectPacket {

    public int value;

    public AckPacket() {
    }

    public AckPacket(EndianInputStream in) throws IOException {
        in.setBigEndian();

        value = in.readInt();
    }

    public void write(PacketWriter wr) {
        wr.writeHeader();

        wr.writeInt(value);
    }

    public int getType() {
        return TYPE_5;
    }


}
