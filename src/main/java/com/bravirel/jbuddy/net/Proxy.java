package com.bravirel.jbuddy.net;

//////////////////////////////////////////////////////////////////////////////////////////////////
// A relay a direct connection goes through, named to the peer by its id.
//

public class Proxy {

  private final String id;

  public Proxy(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  public String toString() {
    return id;
  }
}
