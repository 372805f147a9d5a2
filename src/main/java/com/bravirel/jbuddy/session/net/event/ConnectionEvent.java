/*
 * Carries a Connection as the EventObject source, plus either a text or an exception; each
 * constructor sets at most one of them, so the getter for the other returns null.
 */
package com.bravirel.jbuddy.session.net.event;

import com.bravirel.jbuddy.net.Connection;

import java.util.EventObject;

/**
 * What a direct connection tells its listeners: the connection and a message, status or error.
 */
public class ConnectionEvent extends EventObject {

  private String text;

  private Exception exception;

  public ConnectionEvent(Connection connection) {
    super(connection);
  }

  public ConnectionEvent(Connection connection, String text) {
    super(connection);
    this.text = text;
  }

  public ConnectionEvent(Connection connection, Exception exception) {
    super(connection);
    this.exception = exception;
  }

  public Connection getConnection() {
    // The cast holds because every constructor passes a Connection to super.
    return (Connection) getSource();
  }

  public String getText() {
    return text;
  }

  public Exception getException() {
    return exception;
  }
}
