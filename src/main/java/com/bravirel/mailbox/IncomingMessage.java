package com.bravirel.mailbox;

/**
 * A message a channel receives: its type, its body and whether it is the
 * last one of its reply.
 */
class IncomingMessage {

  private final int type;
  private final byte[] body;
  private final boolean last;

  IncomingMessage(int type, byte[] body, boolean last) {
    this.type = type;
    this.body = body;
    this.last = last;
  }

  EndianInputStream getBody() {
    return new EndianInputStream(body);
  }

  int getType() {
    return type;
  }

  boolean isFinal() {
    return last;
  }
}
