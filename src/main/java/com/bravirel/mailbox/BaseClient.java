package com.bravirel.mailbox;

import java.util.HashSet;
import java.util.Set;

/**
 * The client its channels send through. Keeps the context of each request
 * in flight until the channel releases it.
 */
abstract class BaseClient {

  private final Set open = new HashSet();

  void send(BaseChannel channel, int type, byte[] body, ReplyContext context) {
    if (context != null) {
      synchronized (open) {
        open.add(context);
      }
    }
    transmit(channel, type, body);
  }

  void release(ReplyContext context) {
    synchronized (open) {
      open.remove(context);
    }
  }

  /** Puts the body of a message of the type on the wire for the channel. */
  abstract void transmit(BaseChannel channel, int type, byte[] body);
}
