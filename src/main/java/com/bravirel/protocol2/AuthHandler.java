package com.bravirel.protocol2;

import java.io.IOException;

/**
 * The privacy family (9): reports the server's limits for permit and deny lists.
 */
class AuthHandler extends BaseChannel {
    private HeaderSink sink;

    AuthHandler(OscarSession connection, HeaderSink sink) {
        super(connection, 9, 1, 272, 1577);
        this.sink = sink;
    }

    void handlePacket(SnacPacket packet, AttributeMap attributes) throws IOException {
        if (packet.getSubtype() == 3) {
            sink.onHeader(new TlvBlock(packet.reader()));
        }
    }

    void close() {
        sink = new HeaderSink();
    }
}
