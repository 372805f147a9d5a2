package com.bravirel.mailbox;

/** The code of a message. */
public class MessageCode {

  public static final MessageCode DEFAULT = new MessageCode();
}
