/*
 * Speaks family 19 over a BaseChannel. A subtype 6 packet is parsed into a RequestBatch, passed to
 * the GroupHandler and answered with an empty subtype 7. sendUpdates frames the added, changed and
 * removed records between subtypes 17 and 18 and sets active, which a subtype 14 packet clears
 * before its result codes go to the handler. active is guarded by this object's lock.
 */
package com.bravirel.protocol2;

import java.io.IOException;

/**
 * The SSI family (0x13): loads the stored buddy list and sends its edits.
 */
class SubscriptionHandler extends BaseChannel {
    private GroupHandler handler;
    private boolean active;

    SubscriptionHandler(OscarSession connection, GroupHandler handler) {
        super(connection, 19, 1, 272, 1577);
        this.handler = handler;
    }

    synchronized boolean isActive() {
        return active;
    }

    /** Sends an edit: the records to add, to change and to delete. */
    synchronized void sendUpdates(SsiRecord[] added, SsiRecord[] changed, SsiRecord[] removed) {
        // An empty edit sends nothing and leaves active as it was.
        if (added.length + changed.length + removed.length == 0) {
            return;
        }
        // Set before sending so isActive reports the pending edit; a subtype 14 packet or
        // sendReset clears it.
        active = true;
        sendBytes(17, new byte[0]);
        // Order is adds, changes, deletes; each set goes out as one packet, and sendRecords skips
        // a set that is empty.
        sendRecords(8, added);
        sendRecords(9, changed);
        sendRecords(10, removed);
        sendBytes(18, new byte[0]);
    }

    private void sendRecords(int subtype, SsiRecord[] records) {
        if (records.length > 0) {
            PacketWriter w = new PacketWriter();
            for (int i = 0; i < records.length; i++) {
                records[i].writeTo(w);
            }
            sendBytes(subtype, w.toByteArray());
        }
    }

    void sendStart() {
        sendBytes(4, new byte[0]);
    }

    synchronized void sendReset() {
        active = false;
    }

    void sendStop() {
        // Swaps in a plain GroupHandler, so later lists and result codes no longer reach the
        // original handler.
        handler = new GroupHandler();
    }

    void handlePacket(SnacPacket packet, AttributeMap attributes) throws IOException {
        EndianInputStream in = packet.reader();
        switch (packet.getSubtype()) {
            case 6: {
                // The first byte is read and ignored; the unsigned short after it is the record
                // count.
                in.readUnsignedByte();
                int count = in.readUnsignedShort();
                RequestBatch batch = new RequestBatch();
                for (int i = 0; i < count; i++) {
                    batch.add(new SsiRecord(in));
                }
                handler.onList(batch);
                sendBytes(7, new byte[0]);
                break;
            }
            case 14: {
                // Each code is an unsigned short, so the count is the remaining bytes over two; an
                // odd trailing byte is left unread.
                int[] codes = new int[in.available() / 2];
                for (int i = 0; i < codes.length; i++) {
                    codes[i] = in.readUnsignedShort();
                }
                // Only the flag update holds the lock; the handler is called outside it.
                synchronized (this) {
                    active = false;
                }
                handler.onAck(codes);
                break;
            }
            default:
                break;
        }
    }
}
