/*
 * Dispatches incoming packets of family 3 to a MessageReceiver by subtype: subtype 3 passes a TLV
 * block, 11 and 12 pass the account info with true and false respectively, and other subtypes are
 * dropped. close swaps in a fresh MessageReceiver, so later packets no longer reach the one given
 * to the constructor.
 */
package com.bravirel.protocol2;

import java.io.IOException;

/**
 * The buddy family (3): reports buddies coming online and going offline.
 */
class PingHandler extends BaseChannel {
    private MessageReceiver receiver;

    PingHandler(OscarSession connection, MessageReceiver receiver) {
        super(connection, 3, 1, 272, 1577);
        this.receiver = receiver;
    }

    void handlePacket(SnacPacket packet, AttributeMap attributes) throws IOException {
        EndianInputStream in = packet.reader();
        switch (packet.getSubtype()) {
            case 3:
                receiver.onHeader(new TlvBlock(in));
                break;
            case 11:
                receiver.onMessageWithFlag(new AccountInfo(in), true);
                break;
            case 12:
                receiver.onMessageWithFlag(new AccountInfo(in), false);
                break;
            default:
                break;
        }
    }

    void close() {
        receiver = new MessageReceiver();
    }
}
