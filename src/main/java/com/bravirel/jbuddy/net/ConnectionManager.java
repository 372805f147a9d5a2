/*
 * Keeps one session's connections in a list that the add and remove methods change under the
 * manager's lock, so calls from several threads do not interleave.
 */
package com.bravirel.jbuddy.net;

import com.bravirel.jbuddy.session.Session;

import java.util.ArrayList;
import java.util.List;

//////////////////////////////////////////////////////////////////////////////////////////////////
// The direct connections of one session that are being set up or are open.
//

public class ConnectionManager {

  private final Session session;

  private final List connections = new ArrayList();

  public ConnectionManager(Session session) {
    this.session = session;
  }

  public Session getSession() {
    return session;
  }

  public synchronized void addConnection(Connection connection) {
    // contains goes by equals, so a connection already in the list is not added a second time.
    if (!connections.contains(connection))
      connections.add(connection);
  }

  public synchronized void removeConnection(Connection connection) {
    connections.remove(connection);
  }
}
