package com.bravirel.mailbox;

import java.io.IOException;

/**
 * A record sent with a request or read from a reply, kept as its bytes.
 */
abstract class BaseRecord {

  private final byte[] data;

  BaseRecord(byte[] data) {
    this.data = data;
  }

  /** Reads the rest of the stream as the record. */
  BaseRecord(EndianInputStream stream) throws IOException {
    this(stream.readBytes(stream.available()));
  }

  void write(PacketWriter writer) {
    writer.writeBytes(data);
  }
}
