package com.bravirel.protocol2;

/**
 * Receives the buddy list (SSI family) from the server.
 */
class GroupHandler {
    void onList(RequestBatch records) {
    }

    void onAck(int[] codes) {
    }
}
