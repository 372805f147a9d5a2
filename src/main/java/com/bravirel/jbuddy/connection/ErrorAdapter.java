/*
 * Relays socket open, close, pause and error events to the SessionConnection that registered it,
 * which turns each into a ConnectionEvent for its listeners.
 */
package com.bravirel.jbuddy.connection;

import com.bravirel.net.transport.socket.SocketEvent;
import com.bravirel.net.transport.socket.listener.SocketAdapter;
import java.io.IOException;

class ErrorAdapter
        extends SocketAdapter {

    private final SessionConnection session;

    private ErrorAdapter(SessionConnection session) {
        this.session = session;
    }

    public void onOpen(SocketEvent event) {
        this.session.notifyStarted();
    }

    public void onClose(SocketEvent event) {
        this.session.notifyStopped();
    }

    public void onPause(SocketEvent event) {
        this.session.notifyPaused();
    }

    public void onError(SocketEvent event, IOException ex) {
        // The IOException ends up in the event's exception field via notifyError.
        this.session.notifyError(ex);
    }

    ErrorAdapter(SessionConnection session, AccessTagOne tag) {
        this(session);
    }
}
