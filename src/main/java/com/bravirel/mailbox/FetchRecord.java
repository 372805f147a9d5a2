package com.bravirel.mailbox;

import java.io.IOException;

/** The record of request 230's replies. */
class FetchRecord extends BaseRecord {

  FetchRecord(EndianInputStream stream) throws IOException {
    super(stream);
  }
}
