/*
 * Gathers the parts of one negotiation message through setters, one field each, and is the value
 * Session.send takes; a field never set keeps its default, null, or false for encrypted.
 */
package com.bravirel.jbuddy.net;

import com.bravirel.net.Guid;

//////////////////////////////////////////////////////////////////////////////////////////////////
// The session message that offers, accepts or ends a direct connection.
//

public class Message {

  private String text;

  private String proxyId;

  private HostPort address;

  private String nonce;

  private Guid transport;

  private String endpoint;

  private boolean encrypted;

  public void setText(String text) {
    this.text = text;
  }

  public void setProxyId(String proxyId) {
    this.proxyId = proxyId;
  }

  public void setAddress(HostPort address) {
    this.address = address;
  }

  public void setNonce(String nonce) {
    this.nonce = nonce;
  }

  public void setTransport(Guid transport) {
    this.transport = transport;
  }

  public void setEndpoint(String endpoint) {
    this.endpoint = endpoint;
  }

  public void setEncrypted(boolean encrypted) {
    this.encrypted = encrypted;
  }
}
