/*
 * Reads a user-info block's direct-connection data from a stream: four address bytes, a four-byte
 * port and an optional rate byte.
 */
package com.bravirel.protocol2;

import java.io.IOException;

/**
 * The direct-connection block of a user-info block: address, port and rate.
 */
public class FileRecord {
    private final byte[] address;
    private final int port;
    private final int rate;

    FileRecord(EndianInputStream in) throws IOException {
        this.address = in.readBytes(4);
        this.port = in.readInt();
        // The rate byte is read only while bytes remain; without it the rate is 0.
        this.rate = in.available() > 0 ? in.readUnsignedByte() : 0;
    }

    public byte[] getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public int getRate() {
        return rate;
    }
}
