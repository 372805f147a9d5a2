package com.bravirel.mailbox;

/** The record of a quota request. */
class QuotaRecord extends BaseRecord {

  QuotaRecord(byte[] data) {
    super(data);
  }
}
