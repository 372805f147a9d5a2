package com.bravirel.mailbox;

import java.io.IOException;

/** The record of request 235's replies. */
class FolderRecord extends BaseRecord {

  FolderRecord(EndianInputStream stream) throws IOException {
    super(stream);
  }
}
