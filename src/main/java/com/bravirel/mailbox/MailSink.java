/*
 * Seven callbacks, one per decoded result; four carry a Status and four an int id, with records,
 * items, an envelope or a body as payload.
 */
package com.bravirel.mailbox;

/**
 * Receives what MailCommandHandler decodes from the replies.
 */
interface MailSink {

  void deliverItems(TimedItem[] items);

  void deliverEnvelope(Envelope envelope, Status status);

  void deliverRecords(int id, BaseRecord[] records);

  void deliverOutcome(int id, Status status);

  void deliverRecordStatus(BaseRecord record, Status status);

  void deliverBody(int id, RecordBody body);

  void deliverStatus(int id, Status status);
}
