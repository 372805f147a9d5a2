package com.bravirel.jbuddy;

/**
 * A buddy of a session's buddy list or of a chat room.
 */
public interface IBuddy {
    public String getLabel();

    public String getNickname();

    /** The buddy-list group the buddy is in. */
    public String getGroup();
}
