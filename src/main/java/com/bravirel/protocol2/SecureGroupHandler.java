package com.bravirel.protocol2;

import java.util.Iterator;

/**
 * The AIM session's buddy-list handler: also tells its channel listeners of
 * the deny and permit entries on the received list.
 */
class SecureGroupHandler extends GroupHandlerImpl {
    private final SecureConnection room;

    SecureGroupHandler(SecureConnection room) {
        super(room);
        this.room = room;
    }

    void onList(RequestBatch records) {
        super.onList(records);
        IndexedTableBuilder table = (IndexedTableBuilder) room.outbox;
        ChannelListener listener = SecureConnection.channelListener(room);
        for (Iterator it = table.getPrimary().list().iterator(); it.hasNext();) {
            listener.onChannelJoined(room, (Channel) it.next(), new Context(0));
        }
        for (Iterator it = table.getSecondary().list().iterator(); it.hasNext();) {
            listener.onGroupJoined(room, (Group) it.next(), new Context(0));
        }
    }
}
