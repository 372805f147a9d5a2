/*
 * Position record serialized after the header as four big-endian ints in the order flags, spare
 * zero, position, count.
 */
package com.bravirel.protocol2;

import java.io.IOException;

public class PositionPacket extends DirectPacket {

    public int flags;

    public int count;

    public int position;

    public PositionPacket() {
    }

    public PositionPacket(EndianInputStream in) throws IOException {
        in.setBigEndian();

        flags = in.readInt();

        // Skips the spare int; note that position comes before count on the wire.
        in.readInt();

        position = in.readInt();
        count = in.readInt();
    }

    public void write(PacketWriter wr) {
        wr.writeHeader();

        wr.writeInt(flags);
        wr.writeInt(0);
        wr.writeInt(position);
        wr.writeInt(count);
    }

    public int getType() {
        return DirectPacket.TYPE_3;
    }
}
