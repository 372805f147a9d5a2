package com.bravirel.net;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Writes big-endian numbers and byte runs into a byte array.
 */
public class ByteWriter extends DataOutputStream {
    public ByteWriter() {
        super(new ByteArrayOutputStream());
    }

    public byte[] getBytes() {
        return ((ByteArrayOutputStream) out).toByteArray();
    }
}
