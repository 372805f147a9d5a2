/*
 * Builds and parses packets for messaging channels 1 and 2, typing or notice records, and config
 * acknowledgements. Each outgoing packet starts with the shared header of an 8-byte cookie, a
 * 16-bit channel and a length-prefixed name. It is then sent under a subtype: 6 for messages and
 * records, 20 for notices, 11 for blobs, 8 for the flagged name, and 2 for configs. handlePacket
 * reverses subtypes 7, 11 and 20 into calls on the callbacks object, which closeAll later swaps
 * for an inert one through sendAck.
 */
package com.bravirel.protocol2;

import java.io.IOException;

/**
 * The ICBM family (4): instant messages (channel 1), rendezvous records
 * (channel 2), typing notices, warnings and message parameters.
 */
class NotificationHandler extends BaseChannel {
    /**
     * Not final, because sendAck replaces it during shutdown.
     */
    private CallbackBase callbacks;

    NotificationHandler(OscarSession connection, CallbackBase callbacks) {
        super(connection, 4, 1, 272, 1577);
        this.callbacks = callbacks;
    }

    /**
     * The name is a single length byte followed by its bytes in the default encoding. handlePacket
     * reads it back with readDefaultString.
     */
    private static void writeHeader(PacketWriter w, long cookie, int channel, String name) {
        w.writeLong(cookie);
        w.writeUnsignedShort(channel);
        byte[] bytes = Encodings.encodeString(name, Encodings.DEFAULT_ENCODING);
        w.writeByte(bytes.length);
        w.writeBytes(bytes);
    }

    void sendMessageBody(String name, MessageBody body, FeatureFlags flags) {
        PacketWriter w = new PacketWriter();
        // The FeatureFlags timestamp doubles as the cookie, which lets replies be matched to this
        // send.
        writeHeader(w, flags.getTimestamp(), 1, name);
        PacketWriter data = new PacketWriter();
        body.writeTo(data);
        // The body goes inside TLV tag 2, which handlePacket checks for on channel 1.
        new Attribute(2, data.toByteArray()).writeTo(w);
        sendBytes(6, w.toByteArray());
    }

    void sendRecord(String name, Record record, FeatureFlags flags) {
        PacketWriter w = new PacketWriter();
        writeHeader(w, flags.getTimestamp(), 2, name);
        PacketWriter data = new PacketWriter();
        record.writeTo(data);
        // Records use tag 5 on channel 2, mirroring the incoming check in handlePacket.
        new Attribute(5, data.toByteArray()).writeTo(w);
        sendBytes(6, w.toByteArray());
    }

    void sendNamedRecord(String name, AccessMode mode) {
        PacketWriter w = new PacketWriter();
        // Notices carry a zero cookie and channel 1, followed by the 16-bit mode.
        writeHeader(w, 0, 1, name);
        w.writeUnsignedShort(mode.getMode());
        sendBytes(20, w.toByteArray());
    }

    void sendAckRecord(Descriptor config) {
        EndianOutputStream w = new EndianOutputStream();
        // Uses EndianOutputStream instead of PacketWriter because Descriptor writes itself to that
        // stream type.
        config.writeTo(w);
        sendBytes(2, w.toByteArray());
    }

    void sendBlob(long cookie, int channel, String name, byte[] data) {
        PacketWriter w = new PacketWriter();
        writeHeader(w, cookie, channel, name);
        w.writeBytes(data);
        sendBytes(11, w.toByteArray());
    }

    void sendFlagged(String name, boolean anonymous) {
        PacketWriter w = new PacketWriter();
        // The flag goes before the name, unlike writeHeader, which puts the name after cookie and
        // channel.
        w.writeUnsignedShort(anonymous ? 1 : 0);
        byte[] bytes = Encodings.encodeString(name, Encodings.DEFAULT_ENCODING);
        w.writeByte(bytes.length);
        w.writeBytes(bytes);
        sendBytes(8, w.toByteArray());
    }

    void handlePacket(SnacPacket packet, AttributeMap attributes) throws IOException {
        EndianInputStream in = packet.reader();
        switch (packet.getSubtype()) {
            // Incoming message: cookie, channel, sender info, then a TLV block. Only the channel
            // and tag pairs 1/2 and 2/5 reach a callback, and any other combination is silently
            // dropped.
            case 7: {
                FeatureFlags flags = new FeatureFlags();
                flags.setTimestamp(in.readLong());
                int channel = in.readUnsignedShort();
                AccountInfo sender = new AccountInfo(in);
                TlvBlock attrs = new TlvBlock(in);
                if (channel == 1 && attrs.containsTag(2)) {
                    callbacks.onMessage(sender, new MessageBody(attrs.get(2).asReader()), flags);
                } else if (channel == 2 && attrs.containsTag(5)) {
                    callbacks.onRecord(sender, new Record(attrs.get(5).asReader()), flags);
                }
                break;
            }
            case 11: {
                long cookie = in.readLong();
                int channel = in.readUnsignedShort();
                String name = in.readDefaultString();
                // A missing tag 3 yields 0 through getIntOrZero.
                callbacks.onStatus(cookie, channel, name, new TlvBlock(in).getIntOrZero(3));
                break;
            }
            case 20: {
                // The cookie and channel are read only to advance the stream to the name.
                in.readLong();
                in.readUnsignedShort();
                String name = in.readDefaultString();
                callbacks.onNotice(name, new AccessMode(in.readUnsignedShort()));
                break;
            }
            default:
                break;
        }
    }

    void sendAck() {
        // The fresh base instance receives any later packets, so events stop reaching the
        // session's forwarder after closeAll.
        callbacks = new CallbackBase();
    }
}
