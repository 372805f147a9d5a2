package com.bravirel.mailbox;

import java.io.IOException;

/** The record of request 210's replies. */
class StatusRecord extends BaseRecord {

  StatusRecord(EndianInputStream stream) throws IOException {
    super(stream);
  }
}
