/*
 * Tracks a client's chat rooms in the inherited rooms list and routes the SDK's chat-session
 * events to them. Rooms are matched to SDK sessions by identity, and a proposal for an unknown
 * session creates and registers a new room. Room changes and messages go on to the client's
 * listener, and room errors are logged.
 */
package com.bravirel.jbuddy.buddyaction;

import com.aol.acc.AccException;
import com.aol.acc.AccImSession;
import com.aol.acc.AccResult;
import com.aol.acc.AccSecondarySessionState;
import com.bravirel.jbuddy.IBuddy;
import com.bravirel.jbuddy.conversation.BuddySource;
import com.bravirel.jbuddy.conversation.ConversationGroup;

import java.util.Iterator;

/**
 * The chat rooms of a client.
 */
class ChatRoomFactory extends ConversationGroup {
    final Client client;
    /**
     * Counter behind the default room names; it only grows.
     */
    private int lastRoom;

    ChatRoomFactory(Client client) {
        super(client);
        this.client = client;
    }

    /** A room name of this user not used yet. */
    synchronized String getDefaultRoomName() {
        // Synchronized so two callers never get the same number; for a screen name x the names run
        // x1, x2 and so on.
        return client.getName() + ++lastRoom;
    }

    ImChatRoom findChatRoom(AccImSession session) {
        // Locks the rooms list, so a lookup does not overlap adds or removes made under the same
        // lock.
        synchronized (rooms) {
            for (Iterator i = rooms.iterator(); i.hasNext(); ) {
                ImChatRoom room = (ImChatRoom) i.next();
                if (room.imSession == session) {
                    return room;
                }
            }
        }
        return null;
    }

    void onChatSessionStateChange(AccImSession session, AccSecondarySessionState state, AccResult result)
            throws AccException {
        ImChatRoom room = findChatRoom(session);
        // Events for unknown sessions in any other state are dropped.
        if (room == null && state == AccSecondarySessionState.ReceivedProposal) {
            // an invitation: its room is registered here (BuddySource's constructor) and reported
            onBuddyChanged(new ImChatRoom(this, session), null);
        } else if (room != null) {
            room.onSessionStateChange(state, result);
        }
    }

    void remove(AccImSession session) {
        // Uses the same monitor as findChatRoom, which is reentrant, so lookup and removal happen
        // as one step.
        synchronized (rooms) {
            rooms.remove(findChatRoom(session));
        }
    }

    protected boolean isOnline() {
        return client.isOnline();
    }

    protected void onBuddyChanged(BuddySource room, IBuddy buddy) {
        // The changed buddy is not passed on; the listener gets the whole room.
        client.listener.chatChanged(client, (ImChatRoom) room);
    }

    protected void onMessage(BuddySource room, String from, String text) {
        client.listener.chatMessage(client, (ImChatRoom) room, from, text);
    }

    protected void onError(BuddySource room, Exception error) {
        // Only logged; the client's listener is not told.
        ErrorLogger.log(error);
    }
}
