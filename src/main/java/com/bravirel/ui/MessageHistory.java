/*
 * Keeps an ordered, in-memory log of messages, buddy updates, events and plain text, each wrapped
 * in a LogEntry with a kind code and a time, and reports additions and clears to ChangeListeners.
 * Listeners are registered with a MulticastProxy, and notifications go through its proxy object.
 * Each read and write of the list is synchronized on the history, and notifications run while that
 * lock is held.
 */
package com.bravirel.ui;

import com.bravirel.jbuddy.IBuddy;
import com.bravirel.jbuddy.IMessage;
import com.bravirel.jbuddy.event.EventEntry;
import com.bravirel.ui.event.ChangeListener;
import com.bravirel.ui.event.HistoryEvent;
import com.bravirel.utils.MulticastProxy;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MessageHistory {
    private MulticastProxy dispatcher = new MulticastProxy(ChangeListener.class);
    private ChangeListener listener = (ChangeListener)dispatcher.getProxy();
    private List entries = new LinkedList();
    static Class cachedClass;
    private static String className;

    static {
        className = decodeString("".toCharArray());
    }

    public MessageHistory() {
        super();
    }
    
    public void addListener(ChangeListener listener) {
        dispatcher.addListener(listener);
    }
    
    public void removeListener(ChangeListener listener) {
        dispatcher.removeListener(listener);
    }
    
    /**
     * Each log method tags its LogEntry with a fixed kind: 1 message, 2 buddy, 3 text, 4 event;
     * the variants without a Date use the current time.
     */
    public void logEvent(EventEntry eventInfo) {
        logEventAt(eventInfo, new Date());
    }
    
    public void logEventAt(EventEntry eventInfo, Date when) {
        append(new LogEntry(4, eventInfo, when));
    }
    
    public void logBuddy(IBuddy buddy) {
        logBuddyAt(buddy, new Date());
    }
    
    public void logBuddyAt(IBuddy buddy, Date when) {
        append(new LogEntry(2, buddy, when));
    }
    
    /**
     * A message keeps its own date instead of the time it was logged.
     */
    public void logMessage(IMessage message) {
        append(new LogEntry(1, message, message.getDate()));
    }
    
    public void logText(String text) {
        logTextAt(text, new Date());
    }
    
    public void logTextAt(String text, Date when) {
        append(new LogEntry(3, text, when));
    }
    
    /**
     * Listeners run inside the lock, so a callback from the same thread can re-enter this history,
     * while other threads wait until the notification returns.
     */
    public synchronized void append(LogEntry entry) {
        entries.add(entry);
        notifyAdded(entry);
    }
    
    public synchronized void clear() {
        entries.clear();
        notifyCleared();
    }
    
    public synchronized LogEntry get(int idx) {
        return (LogEntry)entries.get(idx);
    }
    
    /**
     * The lock is released once the iterator is returned, so callers should hold the history's
     * lock while iterating, or a concurrent append can make the iterator throw
     * ConcurrentModificationException.
     */
    public synchronized Iterator iterator() {
        return entries.iterator();
    }
    
    public synchronized int size() {
        return entries.size();
    }
    
    protected void notifyAdded(LogEntry entry) {
        listener.entryAdded(new HistoryEvent(this, entry));
    }
    
    protected void notifyCleared() {
        listener.historyCleared(new HistoryEvent(this));
    }

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError with the original as cause,
     * so callers need no try block.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }

    // Every char is XORed with a five-byte repeating key.
    private static String decodeString(char[] data) {
        int i = 0;
        do {
            char c = data[i];
            switch (i % 5) {
                case 0: c ^= 121; break;
                case 1: c ^= 97; break;
                case 2: c ^= 18; break;
                case 3: c ^= 22; break;
                case 4: c ^= 61; break;
            }
            data[i] = c;
            i++;
        } while (i < data.length);
        return new String(data).intern();
    }
}
