package com.bravirel.net.transport.socket.listener;

/**
 * Receives the lines of a socket; every method does nothing until overridden.
 */
public class MessageAdapter {

    /** The socket is open and reads. */
    public void onReady(MessageEvent event) {
    }

    public void onMessage(MessageEvent event) {
    }
}
