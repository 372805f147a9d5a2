/*
 * Turns one location-family user-information result into separate listener events.
 */
package com.bravirel.protocol2;

/**
 * Passes user information on to the session's listeners.
 */
class EventSinkForwarder extends EventSink {
    private final OscarSession connection;

    EventSinkForwarder(OscarSession connection) {
        this.connection = connection;
    }

    /**
     * Each non-null part becomes its own event, in this order: profile, then away text, then
     * capabilities; all three null sends nothing.
     */
    void onInfo(AccountInfo info, MimeText profile, MimeText away, Uuid[] capabilities) {
        if (profile != null) {
            connection.eventListener.onReceipt(connection, info, profile);
        }
        if (away != null) {
            connection.eventListener.onReceiptDone(connection, info, away);
        }
        if (capabilities != null) {
            connection.eventListener.onBatch(connection, info, capabilities);
        }
    }
}
