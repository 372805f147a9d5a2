package com.bravirel.mailbox;

/** A command of a type and message code, sent with the session token. */
public class Command {

  private final int type;
  private final MessageCode code;
  private Object token;

  Command(int type, MessageCode code) {
    this.type = type;
    this.code = code;
  }

  void setToken(Object token) {
    this.token = token;
  }
}
