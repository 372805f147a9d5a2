/*
 * Sends location-family requests and hands the user information that comes back to an EventSink.
 * Name queries go out as subtype 5 and this user's profile, away text and capabilities as subtype
 * 4; incoming subtype 6 packets are parsed into user info, optional texts and capabilities and
 * passed to the sink. sendAck swaps in a plain EventSink, after which received information goes
 * nowhere.
 */
package com.bravirel.protocol2;

import java.io.IOException;

/**
 * The location family (2): sets this user's profile, away text and
 * capabilities, and asks for other users' information.
 */
class MailboxHandler extends BaseChannel {
    private EventSink sink;

    MailboxHandler(OscarSession connection, EventSink sink) {
        super(connection, 2, 1, 272, 1577);
        this.sink = sink;
    }

    void sendNameZero(String name) {
        sendName(0, name);
    }

    void sendNameOne(String name) {
        sendName(1, name);
    }

    void sendNameTwo(String name) {
        sendName(2, name);
    }

    /**
     * Writes a 16-bit type, an 8-bit byte length and the encoded name; with type 1 and a
     * three-byte name the body is 00 01 03 followed by the three bytes.
     */
    private void sendName(int type, String name) {
        PacketWriter w = new PacketWriter();
        w.writeUnsignedShort(type);
        byte[] bytes = Encodings.encodeString(name, Encodings.DEFAULT_ENCODING);
        w.writeByte(bytes.length);
        w.writeBytes(bytes);
        sendBytes(5, w.toByteArray());
    }

    void sendPair(MimeText profile, MimeText away, Uuid[] capabilities) {
        // With nothing to set, no packet is sent at all.
        if (profile == null && away == null && capabilities == null) {
            return;
        }
        PacketWriter w = new PacketWriter();
        // Each text goes out as a pair of TLVs: the encoded text under the odd tag and its key
        // under the next, so 1 and 2 for the profile and 3 and 4 for the away text.
        if (profile != null) {
            new Attribute(1, profile.getEncoded()).writeTo(w);
            new Attribute(2, profile.getKey()).writeTo(w);
        }
        if (away != null) {
            new Attribute(3, away.getEncoded()).writeTo(w);
            new Attribute(4, away.getKey()).writeTo(w);
        }
        if (capabilities != null) {
            // All capabilities are written back to back into a single TLV 5.
            PacketWriter caps = new PacketWriter();
            for (int i = 0; i < capabilities.length; i++) {
                capabilities[i].writeTo(caps);
            }
            new Attribute(5, caps.toByteArray()).writeTo(w);
        }
        sendBytes(4, w.toByteArray());
    }

    void handlePacket(SnacPacket packet, AttributeMap attributes) throws IOException {
        // Packets of any other subtype are ignored.
        if (packet.getSubtype() != 6) {
            return;
        }
        EndianInputStream in = packet.reader();
        AccountInfo info = new AccountInfo(in);
        TlvBlock attrs = new TlvBlock(in);
        // A text counts as present only when its second tag is there; its text tag may be absent
        // and then reads as empty.
        MimeText profile = attrs.containsTag(2)
                ? new MimeText(attrs.getStringOrEmpty(1), attrs.getBytesOrEmpty(2)) : null;
        MimeText away = attrs.containsTag(4)
                ? new MimeText(attrs.getStringOrEmpty(3), attrs.getBytesOrEmpty(4)) : null;
        Uuid[] caps = null;
        if (attrs.containsTag(5)) {
            EndianInputStream r = attrs.get(5).asReader();
            // Each capability takes 16 bytes, so a 40-byte TLV gives two, and the 8 bytes left
            // over are not read.
            caps = new Uuid[r.available() / 16];
            for (int i = 0; i < caps.length; i++) {
                caps[i] = new Uuid(r);
            }
        }
        sink.onInfo(info, profile, away, caps);
    }

    void sendAck() {
        // Replacing the sink with a plain EventSink makes every later onInfo do nothing.
        sink = new EventSink();
    }
}
