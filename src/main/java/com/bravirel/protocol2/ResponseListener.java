/*
 * All callbacks have empty bodies, so a subclass overrides only the events it handles.
 */
package com.bravirel.protocol2;

class ResponseListener {

    void onData(byte[] data) {
    }

    void onEntry(String host, int port, byte[] data) {
    }

    void onCode(int code, String message) {
    }
}
