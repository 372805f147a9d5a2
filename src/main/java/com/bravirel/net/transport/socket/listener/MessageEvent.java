package com.bravirel.net.transport.socket.listener;

import com.bravirel.net.transport.socket.SocketEvent;

/**
 * A line a socket received (none for the ready notice).
 */
public class MessageEvent extends SocketEvent {

    private final String message;

    public MessageEvent(Object source, String message) {
        super(source);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
