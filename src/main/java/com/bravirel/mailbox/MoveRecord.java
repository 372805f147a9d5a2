package com.bravirel.mailbox;

import java.io.IOException;

/** The record of request 240's replies. */
class MoveRecord extends BaseRecord {

  MoveRecord(EndianInputStream stream) throws IOException {
    super(stream);
  }
}
