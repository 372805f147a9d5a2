/*
 * Result record carrying an int code and a text, written after the header as the code followed by
 * the string and read back in that order.
 */
package com.bravirel.protocol2;

import java.io.IOException;

public class ResultPacket extends DirectPacket {

    public int code;

    public String text = "";

    public ResultPacket() {
    }

    public ResultPacket(EndianInputStream in) throws IOException {
        in.setBigEndian();

        code = in.readInt();
        text = in.readNullTerminatedStringInt(true);
    }

    public void write(PacketWriter wr) {
        wr.writeHeader();

        wr.writeInt(code);
        wr.writeString(text, true);
    }

    public int getType() {
        return DirectPacket.TYPE_1;
    }
}
