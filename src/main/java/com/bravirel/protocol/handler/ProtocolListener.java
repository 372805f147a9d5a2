/*
 * Maps OSCAR session callbacks onto a ProtocolHandler. An opened session marks the tracker running
 * and wakes the login wait in AbstractTracker.consume, while errors, server trailers and a failed
 * list load end the session through connectionLost.
 */
package com.bravirel.protocol.handler;

import com.bravirel.protocol2.AccountInfo;
import com.bravirel.protocol2.OscarSession;
import com.bravirel.protocol2.Context;
import com.bravirel.protocol2.DirectoryNode;
import com.bravirel.protocol2.NullSessionListener;
import com.bravirel.protocol2.ProtocolException;
import com.bravirel.protocol2.RequestMessage;

import java.io.IOException;

/**
 * Passes an OSCAR session's events on to its back end.
 */
public class ProtocolListener extends NullSessionListener {
    private final ProtocolHandler handler;

    public ProtocolListener(ProtocolHandler handler) {
        this.handler = handler;
    }

    public void onOpened(OscarSession connection) {
        handler.onOpened();
    }

    public void onError(OscarSession connection, IOException error) {
        handler.onClosed();
    }

    public void onTrailerReceived(OscarSession connection, RequestMessage entry) {
        // The trailer text goes out as an error event (type 99) before the close.
        handler.postEvent(99, entry.getMessage());
        handler.onClosed();
    }

    public void onFlagChanged(OscarSession connection, AccountInfo info, boolean online) {
        // Every buddy entry of the contact, in any group, is handed on through lookupAll and
        // fillRecord.
        handler.onBuddy(info, online);
    }

    // Without a group, the whole list was loaded.
    public void onModeChanged(OscarSession connection, DirectoryNode node, Context context) {
        // Only a whole-list result with code 0 is merged, and handleTable only adds missing
        // buddies; a ProtocolException counts as a lost connection.
        if (node == null && context.getCode() == 0) {
            try {
                handler.handleTable(connection.getOutbox());
            } catch (ProtocolException e) {
                handler.onClosed();
            }
        }
    }
}
