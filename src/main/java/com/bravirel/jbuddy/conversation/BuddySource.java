/*
 * Base for a room of a session. It registers itself with its ConversationGroup on construction,
 * keeps the room's buddies in a map sorted by name, and holds traffic back until the room is
 * joined. send and receive check isJoined and either pass the message on at once or queue it;
 * subclasses drain the queues with deliverSentMessages and deliverReceivedMessages. Buddy and room
 * changes, messages and errors all go back through the group.
 */
package com.bravirel.jbuddy.conversation;

import com.bravirel.jbuddy.BuddyRecord;
import com.bravirel.jbuddy.IBuddy;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.messaging.BuddyInfo;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A chat room or conversation of a session: its buddies, and the messages sent to it or received in
 * it before it was joined.
 */
public abstract class BuddySource {
    protected final ConversationGroup group;
    protected final BuddyInfo service;
    /**
     * Keyed by name; every access locks the map itself.
     */
    private final Map buddies = new TreeMap();
    /**
     * Queued as {from, text} pairs while the room is not joined.
     */
    private final List received = new LinkedList();
    private final List sent = new LinkedList();

    protected BuddySource(ConversationGroup group) {
        this.group = group;
        this.service = group.service;
        synchronized (group.rooms) {
            group.rooms.add(this);
        }
    }

    public BuddyInfo getBuddyInfo() {
        return service;
    }

    public String getNickname() {
        return service.getName();
    }

    public String getLabel(String label) {
        return label;
    }

    public abstract boolean isJoined();

    public abstract void sendMessage(String[] to, String message) throws IOException;

    protected abstract void handleMessage(IMessage message) throws IOException;

    /** Sends a message to the room, or keeps it until the room is joined. */
    public void send(IMessage message) throws IOException {
        // A message sent before joining is not handled then; it waits in order for
        // deliverSentMessages.
        if (isJoined()) {
            handleMessage(message);
        } else {
            synchronized (sent) {
                sent.add(message);
            }
        }
    }

    /** Hands a message received in the room on, or keeps it until the room is joined. */
    public void receive(String from, String text) {
        if (isJoined()) {
            group.onMessage(this, from, text);
        } else {
            synchronized (received) {
                received.add(new String[] {from, text});
            }
        }
    }

    protected void deliverSentMessages() {
        // Each message is removed under the lock but handled outside it, in queue order. An
        // IOException is reported through the group, and draining goes on with the next message.
        while (true) {
            IMessage message;
            synchronized (sent) {
                if (sent.isEmpty()) {
                    return;
                }
                message = (IMessage) sent.remove(0);
            }
            try {
                handleMessage(message);
            } catch (IOException e) {
                reportError(e);
            }
        }
    }

    protected void deliverReceivedMessages() {
        while (true) {
            String[] message;
            synchronized (received) {
                if (received.isEmpty()) {
                    return;
                }
                message = (String[]) received.remove(0);
            }
            group.onMessage(this, message[0], message[1]);
        }
    }

    protected void ensureOnlineOrBuilding() throws IOException {
        if (!group.isOnline()) {
            // Thrown without a message when the group reports that it is offline.
            throw new IOException();
        }
    }

    protected void onDiscoveredChatroomName() {
        group.onBuddyChanged(this, null);
    }

    protected void resetState() {
        synchronized (buddies) {
            buddies.clear();
        }
        // A null buddy tells the group that the room as a whole changed, not one buddy.
        group.onBuddyChanged(this, null);
    }

    protected void reportError(Exception error) {
        group.onError(this, error);
    }

    protected String getLegacyId(String screenName) {
        return screenName;
    }

    public IBuddy findBuddy(String name) {
        synchronized (buddies) {
            return (IBuddy) buddies.get(getLegacyId(name));
        }
    }

    protected BuddyRecord findOrCreateBuddy(String name) {
        // The whole find-then-add runs under one lock, so no other thread changes the map between
        // the lookup and the add. Java's re-entrant monitors let findBuddy and addBuddy lock the
        // map again.
        synchronized (buddies) {
            BuddyRecord buddy = (BuddyRecord) findBuddy(name);
            if (buddy == null) {
                buddy = new BuddyRecord(service, getLegacyId(name));
                addBuddy(buddy, "");
            }
            return buddy;
        }
    }

    protected void addBuddy(IBuddy buddy, String groupName) {
        synchronized (buddies) {
            buddies.put(buddy.getLabel(), buddy);
        }
        fireBuddyChanged(buddy);
    }

    protected void removeBuddy(String name) {
        IBuddy buddy;
        synchronized (buddies) {
            buddy = (IBuddy) buddies.remove(getLegacyId(name));
        }
        // Only an actual removal is announced.
        if (buddy != null) {
            fireBuddyChanged(buddy);
        }
    }

    protected void fireBuddyChanged(IBuddy buddy) {
        group.onBuddyChanged(this, buddy);
    }
}
