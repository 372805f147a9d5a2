package com.bravirel.mailbox;

import java.io.IOException;

/** The body of a successful reply, kept as its bytes. */
class RecordBody {

  private final byte[] data;

  RecordBody(EndianInputStream stream) throws IOException {
    data = stream.readBytes(stream.available());
  }
}
