/*
 * Relays each callback to the OscarSession given at construction: messages, records and notices go
 * to its eventListener, and status changes go to its onStatusChanged.
 */
package com.bravirel.protocol2;

/**
 * Passes incoming messages on to the session: rendezvous records to the
 * session's file requests, everything to its listeners.
 */
class CallbackForwarder extends CallbackBase {
    private final OscarSession connection;

    CallbackForwarder(OscarSession connection) {
        this.connection = connection;
    }

    void onMessage(AccountInfo sender, MessageBody body, FeatureFlags flags) {
        connection.eventListener.onEntryUpdated(connection, sender, body, flags);
    }

    void onRecord(AccountInfo sender, Record record, FeatureFlags flags) {
        // applyRecord runs and returns before onAckReceived is called, so the session handles the
        // record before any listener sees it.
        connection.applyRecord(sender, record, flags);
        connection.eventListener.onAckReceived(connection, sender, record, flags);
    }

    void onNotice(String sender, AccessMode mode) {
        connection.eventListener.onNamedNotice(connection, sender, mode);
    }

    void onStatus(long cookie, int channel, String name, int status) {
        connection.onStatusChanged(cookie, channel, name, status);
    }
}
