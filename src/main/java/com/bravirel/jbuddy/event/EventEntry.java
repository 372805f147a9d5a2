package com.bravirel.jbuddy.event;

/**
 * Something that happened on a session and is kept in a message history.
 */
public interface EventEntry {
}
