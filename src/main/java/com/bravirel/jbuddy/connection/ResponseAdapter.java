/*
 * Turns socket responses for a ConnectionService into higher-level objects: a data event becomes a
 * DataConnection dispatched inside a ClientDataEvent, and a LineSocket becomes a SessionConnection
 * handed to the service's connection dispatcher.
 */
package com.bravirel.jbuddy.connection;

import com.bravirel.jbuddy.event.ClientDataEvent;
import com.bravirel.net.transport.socket.LineSocket;
import com.bravirel.net.transport.socket.SocketDataEvent;
import com.bravirel.net.transport.socket.SocketEvent;
import com.bravirel.net.transport.socket.listener.SocketResponseAdapter;

class ResponseAdapter
        extends SocketResponseAdapter {

    private final ConnectionService client;

    private ResponseAdapter(ConnectionService client) {
        this.client = client;
    }

    public void onResponse(SocketEvent event) {

        if (event instanceof SocketDataEvent) {

            SocketDataEvent evt = (SocketDataEvent) event;

            // Options are applied only when the service's option mode is positive; zero or a
            // negative mode leaves the event untouched.
            if (ConnectionService.getOptionMode(this.client) > 0) {
                evt.setOptions(ConnectionService.getPrimaryOption(this.client), ConnectionService.getSecondaryOption(this.client));
            }

            DataConnection repo = new DataConnection(evt);
            ClientDataEvent evt0 = new ClientDataEvent(this.client, repo);
            ConnectionService.getDataDispatcher(this.client).dispatch(evt0);

            // Unless fallThrough is set, a data event stops here and is never tested as a
            // LineSocket.
            if (!ConnectionService.fallThrough) return;
        }

        if (event instanceof LineSocket) {

            // The SessionConnection constructor registers its own socket listeners, so it receives
            // socket events from this point on.
            SessionConnection conn = new SessionConnection(client, (LineSocket) event);
            ConnectionService.getConnectionDispatcher(this.client).dispatch(conn);
        }
    }

    ResponseAdapter(ConnectionService client, AccessTagFive tag) {
        this(client);
    }
}
