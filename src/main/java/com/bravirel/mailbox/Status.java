package com.bravirel.mailbox;

/** The status code of a reply; 10 means success. */
class Status {

  private final int code;

  Status(int code) {
    this.code = code;
  }

  int getCode() {
    return code;
  }
}
