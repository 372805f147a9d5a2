package com.bravirel.protocol2;

import java.io.IOException;

/**
 * The session's own listener: closes the session when its connection fails.
 */
class DefaultConnectionListener extends NullSessionListener {
    private final Connection3 connection;

    DefaultConnectionListener(Connection3 connection) {
        this.connection = connection;
    }

    public void onError(Connection3 c, IOException error) {
        connection.close();
    }
}
