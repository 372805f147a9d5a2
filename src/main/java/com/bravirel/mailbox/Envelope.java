package com.bravirel.mailbox;

/** A message handed to MailCommandHandler.sendEnvelope. */
interface Envelope {

  void write(PacketWriter writer);
}
