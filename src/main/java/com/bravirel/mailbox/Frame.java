/*
 * Lays out an eight-byte header, a 4-byte session id then 2-byte code and 2-byte request id,
 * before the payload, all little-endian in both write and the parsing constructor; the first
 * constructor leaves requestId zero until setRequestId.
 */
package com.bravirel.mailbox;

import java.io.IOException;

/**
 * A request or reply frame: session id, code and request id (little-endian)
 * before the payload.
 */
class Frame {

  private final int sessionId;
  private final int code;
  private int requestId;
  private final byte[] payload;

  Frame(int sessionId, int code, byte[] payload) {
    this.sessionId = sessionId;
    this.code = code;
    this.payload = payload;
  }

  Frame(byte[] data) throws IOException {
    EndianInputStream stream = new EndianInputStream(data);
    stream.setLittleEndian();
    sessionId = stream.readInt();
    // Only 16 bits travel, since write uses writeShort: a code of 0x10005 reads back as 5.
    code = stream.readUnsignedShort();
    requestId = stream.readUnsignedShort();
    payload = stream.readBytes(stream.available());
  }

  byte[] getPayload() {
    return payload;
  }

  int getCode() {
    return code;
  }

  int getRequestId() {
    return requestId;
  }

  void setRequestId(int requestId) {
    this.requestId = requestId;
  }

  void write(PacketWriter writer) {
    writer.setLittleEndian();
    writer.writeInt(sessionId);
    writer.writeShort(code);
    writer.writeShort(requestId);
    writer.writeBytes(payload);
  }
}
