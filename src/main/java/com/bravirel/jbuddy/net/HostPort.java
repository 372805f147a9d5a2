/*
 * Holds a host name and port pair. The pair is either parsed from a "host:port" string or set
 * directly, and toString renders it back in the same form.
 */
package com.bravirel.jbuddy.net;

//////////////////////////////////////////////////////////////////////////////////////////////////
// host:port address
//

public class HostPort {
  private String host;
  private int port;

  public static HostPort parse(String str) throws Exception {
    HostPort hostPort = new HostPort();
    int colon = str.indexOf(':');
    if (colon == -1) {
      hostPort.host = str;
      // When there is no colon, the whole string becomes the host and the port defaults to 1425.
      hostPort.port = 1425;
      // This branch returns early only when Connection.enabled is false; otherwise execution
      // continues to the split below.
      if (!Connection.enabled) return hostPort;
    }
    hostPort.host = str.substring(0, colon);
    // A port such as "80x", or one outside the int range, makes parseInt throw
    // NumberFormatException, which leaves parse uncaught.
    hostPort.port = Integer.parseInt(str.substring(colon + 1));
    return hostPort;
  }

  {
    // Starts host as empty rather than null, so equals and toString work on an instance made with
    // the no-argument constructor.
    host = "";
  }

  public HostPort() {
  }

  public HostPort(String host, int port) {
    this.host = host;
    this.port = port;
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }

  /**
   * Two instances are equal only when both port and host match exactly, and the host comparison is
   * case-sensitive.
   */
  public boolean equals(Object obj) {
    if (obj instanceof HostPort) {
      HostPort hostPort = (HostPort) obj;
      return port == hostPort.port && host.equals(hostPort.host);
    }
    return false;
  }

  public String toString() {
    return host + ":" + port;
  }
}
