/*
 * Abstract sink for the news of its rooms. Each BuddySource adds itself to rooms under that list's
 * lock and calls the on-methods, passing a null buddy for a change to the room itself.
 */
package com.bravirel.jbuddy.conversation;

import com.bravirel.jbuddy.IBuddy;
import com.bravirel.messaging.BuddyInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * The chat rooms (conversations) of one session, and where their news goes.
 */
public abstract class ConversationGroup {
    protected final BuddyInfo service;
    protected final List rooms = new LinkedList();

    protected ConversationGroup(BuddyInfo service) {
        this.service = service;
    }

    protected abstract boolean isOnline();

    protected abstract void onBuddyChanged(BuddySource room, IBuddy buddy);

    protected abstract void onMessage(BuddySource room, String from, String text);

    protected abstract void onError(BuddySource room, Exception error);
}
