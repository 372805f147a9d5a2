/*
 * Message record with an enabled flag, title, priority and limit. Both directions use the order
 * flag byte, title, a second string, priority, a spare int and limit. The second string and the
 * spare int are written as empty and zero and skipped on read.
 */
package com.bravirel.protocol2;

import java.io.IOException;

public class MessagePacket extends DirectPacket {

    public String title = "";

    public boolean enabled;

    public int priority;

    public int limit;

    public MessagePacket() {
    }

    public MessagePacket(EndianInputStream in) throws IOException {
        in.setBigEndian();

        // Any nonzero byte counts as enabled; write sends 1 or 0.
        enabled = in.readUnsignedByte() != 0;
        title = in.readNullTerminatedStringInt(true);

        in.readNullTerminatedStringInt(true);

        priority = in.readInt();

        in.readInt();
        limit = in.readInt();
    }

    public void write(PacketWriter wr) {
        wr.writeHeader();

        wr.writeByte(enabled ? 1 : 0);
        wr.writeString(title, true);
        wr.writeString("", true);
        wr.writeInt(priority);
        wr.writeInt(0);
        wr.writeInt(limit);
    }

    public int getType() {
        return DirectPacket.TYPE_2;
    }
}
