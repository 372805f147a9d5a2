package com.bravirel.ui.event;

/**
 * Hears the changes of a message history.
 */
public interface ChangeListener {
    public void entryAdded(HistoryEvent event);

    public void historyCleared(HistoryEvent event);
}
