package com.bravirel.net.transport.socket;

import java.util.EventObject;

/**
 * Something that happened on a {@link LineSocket}.
 */
public class SocketEvent extends EventObject {

    private final boolean closedNormally;

    public SocketEvent(Object source) {
        this(source, false);
    }

    public SocketEvent(Object source, boolean closedNormally) {
        super(source);
        this.closedNormally = closedNormally;
    }

    /** For a close: true if the socket was stopped or the peer ended the stream, false if it broke. */
    public boolean isClosedNormally() {
        return closedNormally;
    }
}
