/*
 * Receives TransportEvents; Transport.dispatch calls onMessage once per dispatched connection.
 */
package com.bravirel.jbuddy.connection;

public interface MessageListener {

    public void onMessage(TransportEvent event);
}
