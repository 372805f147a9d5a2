package com.bravirel.net.transport.socket.listener;

import com.bravirel.net.transport.socket.SocketEvent;
import java.io.IOException;

/**
 * Receives the state changes of a socket; every method does nothing until overridden.
 */
public class SocketAdapter {

    public void onConnect(SocketEvent event) {
    }

    public void onOpen(SocketEvent event) {
    }

    public void onPause(SocketEvent event) {
    }

    public void onClose(SocketEvent event) {
    }

    public void onEnd(SocketEvent event) {
    }

    public void onError(SocketEvent event, IOException ex) {
    }
}
