/*
 * Sends an already-encoded byte range unchanged: write copies length bytes from data starting at
 * offset, with no header, and the packet reports TYPE_6.
 */
package com.bravirel.protocol2;

public class RawPacket extends DirectPacket {

    /**
     * The array is kept by reference, so later changes to it alter what write sends.
     */
    public final byte[] data;

    private int length;

    private int offset;

    public RawPacket(byte[] data) {
        this(data, 0, data.length);
    }

    public RawPacket(byte[] data, int offset, int length) {
        this.data = data;

        this.offset = offset;
        this.length = length;
    }

    public void write(PacketWriter wr) {
        wr.write(data, offset, length);
    }

    public int getType() {
        return DirectPacket.TYPE_6;
    }


}
