/*
 * Tracks a ConnectionAttempt's socket state and reports it. A connect sets both the active and
 * connected flags and then fires connected followed by ready. An error clears active and forwards
 * the IOException. A close clears active and reports a failure only when the attempt had been
 * active and the close was abnormal.
 */
package com.bravirel.jbuddy.connection;

import com.bravirel.net.transport.socket.SocketEvent;
import com.bravirel.net.transport.socket.listener.SocketAdapter;
import java.io.IOException;

class OwnerAdapter
        extends SocketAdapter {

    /**
     * Message of the exception created when an active connection closes abnormally.
     */
    private static final String CLOSE_ERROR_MESSAGE = decode("");

    private final ConnectionAttempt owner;

    private OwnerAdapter(ConnectionAttempt owner) {
        this.owner = owner;
    }

    public void onConnect(SocketEvent event) {
        // Both flags are set before any notification, so listeners called below already see the
        // attempt as active and connected.
        owner.active = true;
        owner.connected = true;
        ConnectionAttempt.fireConnected(owner);
        ConnectionAttempt.fireReady(owner);
    }

    public void onClose(SocketEvent event) {

        // The old flag is captured before being cleared, so a second close, or a close after
        // onError, sees false and reports nothing.
        boolean flag = owner.active;
        owner.active = false;

        if (flag && !event.isClosedNormally()) {
            ConnectionAttempt.fireFailed(owner, new Exception(CLOSE_ERROR_MESSAGE));
        }
    }

    public void onError(SocketEvent event, IOException ex) {
        // Only active is cleared; connected keeps its earlier value.
        owner.active = false;
        ConnectionAttempt.fireError(owner, ex);
    }

    OwnerAdapter(ConnectionAttempt owner, AccessTagTwo tag) {
        this(owner);
    }

    // Strings are stored XOR-encoded and decoded once at class load.
    private static String decode(String encoded) {
        // Character i is XORed with the key for i % 5, so the key pattern restarts every five
        // characters.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
