package com.bravirel.mailbox;

/**
 * A value under a numeric tag, written as tag, length and bytes.
 */
class TaggedValue {

  private final int tag;
  private final byte[] data;

  TaggedValue(int tag, byte[] data) {
    this.tag = tag;
    this.data = data;
  }

  byte[] getBytes() {
    return data;
  }

  void write(PacketWriter writer) {
    writer.setBigEndian();
    writer.writeShort(tag);
    writer.writeShortLengthBytes(data);
  }
}
