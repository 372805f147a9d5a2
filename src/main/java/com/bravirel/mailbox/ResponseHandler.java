package com.bravirel.mailbox;

/** Handles the response to a command; carries the session token. */
public class ResponseHandler {

  private Object token;

  void setToken(Object token) {
    this.token = token;
  }
}
