package com.bravirel.jbuddy.connection;

import com.bravirel.net.transport.socket.LineSocket;
import java.io.IOException;

/**
 * Makes the text connections of a {@link Transport}: each over its own {@link LineSocket}.
 */
public class ConnectionService implements Repository {

    /** Flow flag of the callers; stays false. */
    static boolean fallThrough;

    /** Opens a connection named alias to host:port; start() connects it. */
    public Connection connect(String host, int port, String alias) throws IOException {
        return new SessionConnection(this, new LineSocket(host, port, alias));
    }
}
