/*
 * Daemon thread that runs one connection's accept loop, so a blocked accept does not keep the JVM
 * alive. Any exception ends the thread and is logged as a warning through the connection's shared
 * logger.
 */
package com.bravirel.jbuddy.net;

//////////////////////////////////////////////////////////////////////////////////////////////////
// Runs a connection's accept loop.
//

class AcceptThread extends Thread {

  private final Connection connection;

  AcceptThread(Connection connection) {
    this.connection = connection;
    setDaemon(true);
  }

  public void run() {
    try {
      Connection.runAcceptLoop(connection);
    } catch (Exception e) {
      Connection.getLogger().logWarn(e);
    }
  }
}
