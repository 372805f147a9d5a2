package com.bravirel.protocol2;

import java.io.IOException;

/**
 * The session's own listener: closes the session when its connection fails.
 */
class DefaultConnectionListener extends NullSessionListener {
    private final OscarSession connection;

    DefaultConnectionListener(OscarSession connection) {
        this.connection = connection;
    }

    public void onError(OscarSession c, IOException error) {
        connection.close();
    }
}
