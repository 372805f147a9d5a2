/*
 * Server info record with level, score, rank and name. After the header come a spare int, the
 * three ints and then the name string, and the stream constructor reads them back in that order.
 */
package com.bravirel.protocol2;

import java.io.IOException;

public class ServerInfoPacket extends DirectPacket {

    public String name = "";

    public int level;

    public int score;

    public int rank;

    public ServerInfoPacket() {
    }

    public ServerInfoPacket(EndianInputStream in) throws IOException {
        in.setBigEndian();

        // Spare int that write fills with zero; it is discarded here.
        in.readInt();

        level = in.readInt();
        score = in.readInt();
        rank = in.readInt();
        name = in.readNullTerminatedStringInt(true);
    }

    public void write(PacketWriter wr) {
        wr.writeHeader();

        wr.writeInt(0);

        wr.writeInt(level);
        wr.writeInt(score);
        wr.writeInt(rank);
        wr.writeString(name, true);
    }

    public int getType() {
        return DirectPacket.TYPE_0;
    }
}
