package com.bravirel.protocol2;

/**
 * The AIM session's message callbacks: status reports also go to its channel listeners.
 */
class ChannelCallbacks extends CallbackForwarder {
    private final SecureConnection room;

    ChannelCallbacks(SecureConnection room) {
        super(room);
        this.room = room;
    }

    void onStatus(long cookie, int channel, String name, int status) {
        super.onStatus(cookie, channel, name, status);
        SecureConnection.channelListener(room).onStatusChanged(room, cookie, channel, name, status);
    }
}
