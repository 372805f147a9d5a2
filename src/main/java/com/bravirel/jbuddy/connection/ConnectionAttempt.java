/*
 * Turns socket happenings into ConnectionEvents. The fire methods build an event with the attempt
 * as its source and call the proxy taken from connector; addListener adds each listener to
 * connector.
 */
package com.bravirel.jbuddy.connection;

import com.bravirel.net.transport.socket.LineSocket;
import com.bravirel.utils.MulticastProxy;
import java.io.IOException;

/**
 * One try at opening a {@link LineSocket}: tells its {@link ConnectionEventListener}s when the socket
 * connects, and when it breaks or ends badly while up.
 */
public class ConnectionAttempt {

    final ConnectionEventListener listener;

    final MulticastProxy connector = new MulticastProxy(ConnectionEventListener.class);

    boolean active;

    boolean connected;

    public ConnectionAttempt(LineSocket socket) {
        listener = (ConnectionEventListener) connector.getProxy();
        socket.addListener(new OwnerAdapter(this, null));
    }

    public void addListener(ConnectionEventListener connectionListener) {
        connector.addListener(connectionListener);
    }

    static void fireConnected(ConnectionAttempt attempt) {
        attempt.listener.onStarted(new ConnectionEvent(attempt));
    }

    static void fireReady(ConnectionAttempt attempt) {
        attempt.listener.onReady(new ConnectionEvent(attempt));
    }

    static void fireFailed(ConnectionAttempt attempt, Exception ex) {
        ConnectionEvent evt = new ConnectionEvent(attempt);
        // Only failure events carry an exception; the started and ready events leave it null.
        evt.exception = ex;
        attempt.listener.onError(evt);
    }

    /**
     * An I/O error is reported exactly like any other failure: an onError event carrying the
     * exception.
     */
    static void fireError(ConnectionAttempt attempt, IOException ex) {
        fireFailed(attempt, ex);
    }
}
