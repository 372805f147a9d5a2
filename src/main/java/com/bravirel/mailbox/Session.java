/*
 * Holds a session's listener, channel, source, id, connection and token; the static accessors let
 * code in the package read the private fields of a given session.
 */
package com.bravirel.mailbox;

/**
 * A session with a peer; SocketHandler connects its socket.
 */
public class Session {

  SessionListener listener;
  SessionChannel channel;
  private Object source;
  private int id;
  private Connection connection;
  private Object token;

  static Object sourceOf(Session session) {
    return session.source;
  }

  static int idOf(Session session) {
    return session.id;
  }

  static Connection connectionOf(Session session) {
    return session.connection;
  }

  static Object tokenOf(Session session) {
    return session.token;
  }
}
