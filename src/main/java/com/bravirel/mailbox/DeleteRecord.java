package com.bravirel.mailbox;

import java.io.IOException;

/** The record of request 250's replies. */
class DeleteRecord extends BaseRecord {

  DeleteRecord(EndianInputStream stream) throws IOException {
    super(stream);
  }
}
