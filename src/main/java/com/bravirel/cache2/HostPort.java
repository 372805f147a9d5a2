/*
 * A lookup key pairing a lower-cased string with an int. equals and hashCode both use the two
 * fields, so "Host" and "host" with the same number match.
 */
package com.bravirel.cache2;

import java.util.Locale;

public class HostPort {

  private String port;
  private int key;

  public boolean equals(Object obj) {
    if (obj instanceof HostPort) {
      HostPort hostport = (HostPort)obj;
      return key == hostport.key
             && port.equals(hostport.port);
    } else {
      return false;
    }
  }

  public int getPort() {
    return key;
  }

  public String getKey() {
    return port;
  }
  
  public int hashCode() {
    return port.hashCode() + key;
  }

  public HostPort(String port, int key) {

    // Lower-casing with Locale.ENGLISH makes matching independent of the default locale. A null
    // string throws here.
    this.port = port.toLowerCase(Locale.ENGLISH);
    this.key = key;
  }

};
