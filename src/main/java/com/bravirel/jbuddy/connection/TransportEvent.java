package com.bravirel.jbuddy.connection;

import java.util.EventObject;

/**
 * Tells a {@link MessageListener} of a connection a {@link Transport} has taken in.
 */
public class TransportEvent extends EventObject {

    Connection connection;

    public TransportEvent(Object source) {
        super(source);
    }

    public Connection getConnection() {
        return connection;
    }
}
