package com.bravirel.jbuddy.connection;

import java.util.EventObject;

/**
 * What a {@link Connection} tells its {@link ConnectionEventListener}s: the connection, and the
 * message received or the error met, where there is one.
 */
public class ConnectionEvent extends EventObject {

    String message;

    Exception exception;

    public ConnectionEvent(Object source) {
        super(source);
    }

    public String getMessage() {
        return message;
    }

    public Exception getException() {
        return exception;
    }
}
