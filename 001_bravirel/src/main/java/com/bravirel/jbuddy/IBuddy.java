package com.bravirel.jbuddy;

/**
 * A buddy of a session's buddy list or of a chat room.
 */
public interface IBuddy {
    public String getLabel();
}
