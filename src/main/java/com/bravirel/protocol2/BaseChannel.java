package com.bravirel.protocol2;

import java.io.IOException;

/**
 * One SNAC family of a session: sends its packets and handles the ones the server sends.
 */
abstract class BaseChannel {
    final AbstractConnection connection;
    final int family;
    final int version;
    final int toolId;
    final int toolVersion;

    BaseChannel(AbstractConnection connection, int family, int version, int toolId, int toolVersion) {
        this.connection = connection;
        this.family = family;
        this.version = version;
        this.toolId = toolId;
        this.toolVersion = toolVersion;
        connection.register(this);
    }

    void sendBytes(int subtype, byte[] data) {
        connection.send(new SnacPacket(family, subtype, data));
    }

    void handlePacket(SnacPacket packet, AttributeMap attributes) throws IOException {
    }
}
