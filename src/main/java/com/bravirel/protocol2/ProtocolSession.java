/*
 * A BaseChannel that sends text and profile updates as typed packets and parses the replies,
 * handing each result to one ResponseListener. Outgoing text goes out as subtype 6 and profiles as
 * subtype 2. An incoming subtype 3 yields either a host and port entry or a code with a message.
 * Subtype 7 yields raw data, and other subtypes are ignored.
 */
package com.bravirel.protocol2;

import java.io.IOException;
import java.util.StringTokenizer;

class ProtocolSession extends BaseChannel {

    static final int TYPE_MESSAGE = 6;
    static final int TYPE_DATA = 7;
    static final int TYPE_ACK = 3;
    static final int TYPE_UPDATE = 2;
    private ResponseListener listener;

    ProtocolSession(AbstractConnection entry, ResponseListener listener) {
        super(entry, 23, TYPE_ACK, 272, 1577);
        this.listener = listener;
    }

    void sendText(String text) {
        EndianOutputStream writer = new EndianOutputStream();
        // The text is wrapped as tag 1 using the default encoding before sending.
        new Attribute(1, text).writeTo(writer);
        sendBytes(TYPE_MESSAGE, writer.toByteArray());
    }

    void send(ProfileRecord profile) {
        EndianOutputStream writer = new EndianOutputStream();
        profile.writeTo(writer);
        sendBytes(TYPE_UPDATE, writer.toByteArray());
    }

    void handlePacket(SnacPacket packet, AttributeMap attributes) throws IOException {
        EndianInputStream reader = packet.reader();
        switch (packet.getSubtype()) {
            case TYPE_ACK: {
                TlvBlock attributeSet = new TlvBlock(reader);
                // Tag 5 takes precedence, so if both tag 5 and tag 8 are present only onEntry
                // fires. A missing tag 6 passes an empty byte array.
                if (attributeSet.containsTag(5)) {
                    byte[] bytes = attributeSet.getBytesOrEmpty(6);
                    // tag 5 holds "host[:port]"
                    StringTokenizer tokenizer = new StringTokenizer(attributeSet.getStringOrEmpty(5), ":");
                    String host = tokenizer.nextToken();
                    // No port part gives port 0, while "h:5190" gives host "h" and port 5190. A
                    // non-numeric port makes parseInt throw NumberFormatException, and an empty
                    // tag 5 makes nextToken throw NoSuchElementException.
                    int port = tokenizer.hasMoreTokens() ? Integer.parseInt(tokenizer.nextToken()) : 0;
                    this.listener.onEntry(host, port, bytes);
                    return;
                }
                if (attributeSet.containsTag(8)) {
                    int code = attributeSet.getIntOrZero(8);
                    String message = attributeSet.getStringOrEmpty(4);
                    this.listener.onCode(code, message);
                    return;
                }
                // A reply with neither tag 5 nor tag 8 reaches no listener.
                return;
            }
            case TYPE_DATA: {
                // The data arrives as one length-prefixed block, passed on as it is.
                byte[] data = reader.readShortBytes();
                this.listener.onData(data);
                return;
            }
            default:
                return;
        }
    }
}
