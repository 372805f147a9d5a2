package com.bravirel.mailbox;

/** A sender; its listener receives what SenderAdapter hands on. */
public class Sender {

  private SenderListener listener;

  static SenderListener listenerOf(Sender sender) {
    return sender.listener;
  }
}
