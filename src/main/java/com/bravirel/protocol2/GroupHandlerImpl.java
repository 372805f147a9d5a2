package com.bravirel.protocol2;

/**
 * Makes the received buddy list the session's list, and reports the results of its edits.
 */
class GroupHandlerImpl extends GroupHandler {
    private final OscarSession connection;

    GroupHandlerImpl(OscarSession connection) {
        this.connection = connection;
    }

    // The loaded list is reported as a change of no single group.
    void onList(RequestBatch records) {
        connection.onListReceived(records);
        connection.eventListener.onModeChanged(connection, null, new Context(0));
    }

    void onAck(int[] codes) {
        for (int i = 0; i < codes.length; i++) {
            connection.eventListener.onModeChanged(connection, null, new Context(codes[i]));
        }
    }
}
