// Stands in for the Sametime Java toolkit (not served by any registry): only what net/listener calls.
package com.lotus.sametime.core.util.connection;

public class SocketConnection extends Connection
{
  public SocketConnection(int port, long timeout)
  {
    this.port = port;
    this.timeout = timeout;
  }

  private final int port;
  private final long timeout;
}
