/*
 * Collects per-channel message parameters through setters and serializes them with writeTo; any
 * field that is not set is written as zero.
 */
package com.bravirel.protocol2;

/**
 * Message parameters of one channel, sent after login.
 */
class Descriptor {
    private final int channel;
    private int flags;
    private int limit;
    private int offset;
    private int size;
    private int timeout;

    Descriptor(int channel) {
        this.channel = channel;
    }

    void setFlags(int flags) {
        this.flags = flags;
    }

    void setLimit(int limit) {
        this.limit = limit;
    }

    void setOffset(int offset) {
        this.offset = offset;
    }

    void setSize(int size) {
        this.size = size;
    }

    void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Wire order differs from setter order: channel (16 bits), flags (32), then size, limit and
     * offset (16 each), then timeout (32), 16 bytes in all.
     */
    void writeTo(EndianOutputStream out) {
        out.writeShort(channel);
        out.writeInt(flags);
        out.writeShort(size);
        out.writeShort(limit);
        out.writeShort(offset);
        out.writeInt(timeout);
    }
}
