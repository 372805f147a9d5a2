package com.bravirel.jbuddy.session;

import com.bravirel.jbuddy.net.Connection;
import com.bravirel.jbuddy.net.Message;
import com.bravirel.net.SocketCreator;

import java.io.IOException;

/**
 * A signed-on session as its direct connections use it: it carries their negotiation messages to
 * the peer and says how sockets are made.
 */
public interface Session {

  /** Sends a negotiation message of the given kind for the connection to its peer. */
  public void send(Connection connection, String kind, Message message) throws IOException;

  /** How the session's sockets are made (directly or through a proxy). */
  public SocketCreator getSocketSettings();
}
