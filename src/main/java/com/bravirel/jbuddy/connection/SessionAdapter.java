/*
 * Relays message and ready events from the socket's message layer to the owning SessionConnection;
 * a message's text becomes the completed event's message field.
 */
package com.bravirel.jbuddy.connection;

import com.bravirel.net.transport.socket.listener.MessageAdapter;
import com.bravirel.net.transport.socket.listener.MessageEvent;

class SessionAdapter
        extends MessageAdapter {

    private final SessionConnection session;

    private SessionAdapter(SessionConnection session) {
        this.session = session;
    }

    public void onMessage(MessageEvent event) {
        this.session.notifyMessage(event.getMessage());
    }

    public void onReady(MessageEvent event) {
        this.session.notifyReady();
    }

    SessionAdapter(SessionConnection session, AccessTagOne tag) {
        this(session);
    }
}
