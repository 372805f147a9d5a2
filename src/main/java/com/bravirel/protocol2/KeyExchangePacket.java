/*
 * Key-exchange record framed as a session id followed by a length-prefixed inner payload. The
 * stream constructor reads the session id, then parses the payload through a second big-endian
 * stream. write builds the inner payload in a scratch writer, then emits the header, the session
 * id and the payload with its short length prefix.
 */
package com.bravirel.protocol2;

import java.io.IOException;

public class KeyExchangePacket extends DirectPacket {

    public int sessionId;

    public byte[] key = new byte[4];

    public byte[] iv = new byte[4];

    public int flags;

    public int reserved;

    public int checksum;

    public int code;

    public int sequence;

    public int length;

    public KeyExchangePacket() {
    }

    public KeyExchangePacket(EndianInputStream in) throws IOException {
        in.setBigEndian();

        sessionId = in.readUnsignedShort();
        byte[] payload = in.readShortBytes();

        in = new EndianInputStream(payload);
        in.setBigEndian();

        code = in.readInt();
        in.readUnsignedShort();

        sequence = in.readInt();
        length = in.readInt();

        key = in.readBytes(4);
        iv = in.readBytes(4);

        flags = in.readUnsignedByte();

        reserved = in.readInt();
        checksum = in.readInt();
    }

    public void write(PacketWriter wr) {

        PacketWriter wr2 = new PacketWriter();
        wr2.writeHeader();

        wr2.writeInt(code);
        wr2.writeShort(0);

        wr2.writeInt(sequence);
        wr2.writeInt(length);

        // A null key or iv becomes four zero bytes so the fixed 4-byte slot is always filled; only
        // the first four bytes of a longer array are sent.
        wr2.write((key == null) ? new byte[4] : key, 0, 4);
        wr2.write((iv == null) ? new byte[4] : iv, 0, 4);

        wr2.writeByte(flags);

        wr2.writeInt(reserved);
        wr2.writeInt(checksum);

        // These trailing ints are written, but the constructor stops after checksum.
        wr2.writeInt(0);
        wr2.writeInt(3);

        wr2.writeInt(0);

        byte[] bytes = wr2.toByteArray();

        wr.writeHeader();
        wr.writeShort(sessionId);
        wr.writeShortBytes(bytes);
    }

    public int getType() {
        return DirectPacket.TYPE_ESCAPE;
    }


}
