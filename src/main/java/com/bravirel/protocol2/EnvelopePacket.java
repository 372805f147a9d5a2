/*
 * Wraps a sequence number and an EnvelopeBody in an encrypted frame. write builds the header, a
 * zero int, the sequence and the body in a scratch writer, encrypts those bytes and appends them
 * to the outer writer. The byte constructor decrypts the array first, then reads an int, the
 * unsigned short sequence and the body.
 */
package com.bravirel.protocol2;

import java.io.IOException;

public class EnvelopePacket extends DirectPacket {

    public int sequence;

    public EnvelopeBody body;

    public EnvelopePacket() {
    }

    public EnvelopePacket(byte[] bytes) throws IOException {
        bytes = decrypt(bytes);

        EndianInputStream in = new EndianInputStream(bytes);
        in.setBigEndian();

        // Discards the int that write always fills with zero.
        in.readInt();
        sequence = in.readUnsignedShort();
        body = EnvelopeBody.read(in);
    }

    public void write(PacketWriter wr) {
        PacketWriter wr2 = new PacketWriter();
        wr2.writeHeader();

        wr2.writeInt(0);
        wr2.writeShort(sequence);

        body.writeTo(wr2);

        byte[] bytes = wr2.toByteArray();
        bytes = encrypt(bytes);

        wr.writeBytes(bytes);
    }

    public int getType() {
        return DirectPacket.TYPE_2;
    }


}
