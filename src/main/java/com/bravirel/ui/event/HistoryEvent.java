package com.bravirel.ui.event;

import com.bravirel.ui.LogEntry;

import java.util.EventObject;

/**
 * A change of a message history: an entry added, or the history cleared (no entry).
 */
public class HistoryEvent extends EventObject {
    final LogEntry entry;

    public HistoryEvent(Object source) {
        this(source, null);
    }

    public HistoryEvent(Object source, LogEntry entry) {
        super(source);
        this.entry = entry;
    }
}
