/*
 * Six callbacks, one per kind of change, each given a ConnectionEvent whose text or exception may
 * be null.
 */
package com.bravirel.jbuddy.session.net.event;

/**
 * Listens to a direct connection.
 */
public interface ConnectionListener {

  public void connected(ConnectionEvent event);

  public void messageReceived(ConnectionEvent event);

  public void disconnected(ConnectionEvent event);

  public void errorOccurred(ConnectionEvent event);

  public void statusChanged(ConnectionEvent event);

  public void failed(ConnectionEvent event);
}
