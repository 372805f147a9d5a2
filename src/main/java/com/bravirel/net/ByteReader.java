package com.bravirel.net;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads big-endian numbers and byte runs from a byte array.
 */
public class ByteReader extends DataInputStream {
    public ByteReader(byte[] bytes) {
        super(new ByteArrayInputStream(bytes));
    }

    public byte[] readBytes(int count) throws IOException {
        byte[] b = new byte[count];
        readFully(b);
        return b;
    }
}
