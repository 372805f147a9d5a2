package com.bravirel.mailbox;

import java.io.IOException;

/** The record of request 200's replies. */
class LoginRecord extends BaseRecord {

  LoginRecord(EndianInputStream stream) throws IOException {
    super(stream);
  }
}
