package com.bravirel.protocol2;

import java.io.IOException;

public class SnacPacket {

    private int flags;
    private int type;
    private int subtype;
    private int extra;
    private byte[] payload;

    public SnacPacket(EndianInputStream reader) throws IOException {
        this.type = reader.readUnsignedShort();
        this.subtype = reader.readUnsignedShort();
        this.flags = reader.readUnsignedShort();
        this.extra = reader.readInt();
        // high flag bit: an extra length-prefixed header block precedes the payload
        if ((this.flags & 32768) != 0) {
            reader.skip(reader.readUnsignedShort());
        }
        this.payload = reader.readBytes(reader.available());
    }

    public SnacPacket(int type, int subtype) {
        this(type, subtype, new byte[0]);
    }

    public SnacPacket(int type, int subtype, byte[] bytes) {
        this.type = type;
        this.subtype = subtype;
        this.payload = bytes;
    }

    public SnacPacket(int type, int subtype, Attribute attribute) {
        this.type = type;
        this.subtype = subtype;
        EndianOutputStream writer = new EndianOutputStream();
        attribute.writeTo(writer);
        this.payload = writer.toByteArray();
    }

    public SnacPacket(int type, int subtype, Attribute[] attributes) {
        this.type = type;
        this.subtype = subtype;
        EndianOutputStream writer = new EndianOutputStream();
        for (Attribute attribute : attributes) {
            attribute.writeTo(writer);
            if (EndianOutputStream.stopped) {
                break;
            }
        }
        this.payload = writer.toByteArray();
    }

    public SnacPacket(int type, int subtype, TlvBlock attributeSet) {
        this.type = type;
        this.subtype = subtype;
        EndianOutputStream writer = new EndianOutputStream();
        attributeSet.writeTo(writer);
        this.payload = writer.toByteArray();
    }

    public void setPayload(byte[] bytes) {
        this.payload = bytes;
    }

    public void setFlags(int i) {
        this.flags = i;
    }

    public void setType(int i) {
        this.type = i;
    }

    public void setSubtype(int i) {
        this.subtype = i;
    }

    public String toString() {
        return new StringBuffer().append(unscramble("")).append(Integer.toHexString(this.type)).append("").append(Integer.toHexString(this.subtype)).append("").toString();
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public int getFlags() {
        return this.flags;
    }

    public int getType() {
        return this.type;
    }

    public int getExtra() {
        return this.extra;
    }

    public int getSubtype() {
        return this.subtype;
    }

    public boolean isPlain() {
        return (this.flags & 1) == 0;
    }

    public void setExtra(int i) {
        this.extra = i;
    }

    public void writeTo(EndianOutputStream writer) {
        writer.writeShort(this.type);
        writer.writeShort(this.subtype);
        // the header block is not kept, so its flag bit is not written
        writer.writeShort(this.flags & 0x7FFF);
        writer.writeInt(this.extra);
        writer.writeRaw(this.payload);
    }

    public EndianInputStream reader() {
        return new EndianInputStream(this.payload);
    }

    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i;
        for(i = 0; i < length; ++i) {
            switch(i%5) {
            case 0: {
                chars[i] = ((char)(chars[i]^'\u000b'));
                break;
            }
            case 1: {
                chars[i] = ((char)(chars[i]^'\f'));
                break;
            }
            case 2: {
                chars[i] = ((char)(chars[i]^'\u0012'));
                break;
            }
            case 3: {
                chars[i] = ((char)(chars[i]^'e'));
                break;
            }
            default: {
                chars[i] = ((char)(chars[i]^'D'));
            }
            }
        }
        return new String(chars);
    }
}
