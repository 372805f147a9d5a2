/*
 * A 16-byte id compared by content: equals and hashCode both work on the bytes, so instances can
 * serve as map keys. It is read as 16 raw bytes or built from two longs, high half first, and
 * writeTo emits the bytes unchanged.
 */
package com.bravirel.protocol2;

import java.io.IOException;
import java.util.Arrays;

/**
 * A 16-byte capability or service id.
 */
public class Uuid {
    /**
     * Fixed ids built from two 64-bit halves; NAMESPACE_X500 is the value TorrentEngineListener
     * compares a connection's config against.
     */
    public static final Uuid NAMESPACE_OID = new Uuid(0x6ba7b8129dad11d1L, 0x80b400c04fd430c8L);
    public static final Uuid NAMESPACE_X500 = new Uuid(0x6ba7b8149dad11d1L, 0x80b400c04fd430c8L);

    private final byte[] bytes;

    public Uuid(EndianInputStream in) throws IOException {
        this.bytes = in.readBytes(16);
    }

    Uuid(long high, long low) {
        PacketWriter w = new PacketWriter();
        w.writeLong(high);
        w.writeLong(low);
        this.bytes = w.toByteArray();
    }

    public boolean sameAs(Uuid other) {
        return other != null && Arrays.equals(bytes, other.bytes);
    }

    public boolean equals(Object obj) {
        return (obj instanceof Uuid) && sameAs((Uuid) obj);
    }

    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    public void writeTo(PacketWriter out) {
        out.writeBytes(bytes);
    }
}
