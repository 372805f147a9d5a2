package com.bravirel.protocol2;

import java.io.IOException;

/**
 * Builds the values an ICQ session hands its listener, for tests outside this package.
 */
public class IcqValues {
    public static AccountInfo sender(String name) throws IOException {
        PacketWriter w = new PacketWriter();
        w.writeByte(name.length());
        w.writeBytes(name.getBytes());
        w.writeUnsignedShort(0);
        w.writeUnsignedShort(0);
        return new AccountInfo(new EndianInputStream(w.toByteArray()));
    }

    public static SessionInfo offline(int sender, Element2 body, long time) {
        return new SessionInfo(sender, body, time);
    }
}
