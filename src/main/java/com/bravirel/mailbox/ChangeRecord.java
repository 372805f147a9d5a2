package com.bravirel.mailbox;

import java.io.IOException;

/** The record of request 220's replies. */
class ChangeRecord extends BaseRecord {

  ChangeRecord(EndianInputStream stream) throws IOException {
    super(stream);
  }
}
