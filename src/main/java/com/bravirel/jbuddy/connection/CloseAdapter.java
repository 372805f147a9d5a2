/*
 * Reacts to socket closes for one DataConnection: a normal close reports the connection as closed,
 * and an abnormal close reports a failed connect while the owner's connected flag is still false.
 */
package com.bravirel.jbuddy.connection;

import com.bravirel.net.transport.socket.SocketEvent;
import com.bravirel.net.transport.socket.listener.SocketAdapter;

class CloseAdapter
        extends SocketAdapter {

    private final DataConnection owner;

    private CloseAdapter(DataConnection owner) {
        this.owner = owner;
    }

    public void onClose(SocketEvent event) {
        boolean flag = event.isClosedNormally();
        if (flag) {
            DataConnection.fireClosed(this.owner);
            // Unless fallThrough is set, a normal close ends here without the connect-failed
            // check.
            if (!ConnectionService.fallThrough) return;
        }
        if (!owner.connected) DataConnection.fireConnectFailed(owner);
    }

    CloseAdapter(DataConnection owner, AccessTagThree tag) {
        this(owner);
    }
}
