/*
 * Daemon thread that runs one connection's connect loop, so a pending connect does not keep the
 * JVM alive. Any exception ends the thread and is logged as a warning through the connection's
 * shared logger.
 */
package com.bravirel.jbuddy.net;

//////////////////////////////////////////////////////////////////////////////////////////////////
// Runs a connection's connect loop.
//

class ConnectThread extends Thread {

  private final Connection connection;

  ConnectThread(Connection connection) {
    this.connection = connection;
    setDaemon(true);
  }

  public void run() {
    try {
      Connection.runConnectLoop(connection);
    } catch (Exception e) {
      Connection.getLogger().logWarn(e);
    }
  }
}
