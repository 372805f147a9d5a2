package com.bravirel.ui;

import java.util.Date;

/**
 * One entry of a message history: a message (1), a buddy (2), a text (3) or an event (4), and when.
 */
public class LogEntry {
    final int type;
    final Object value;
    final Date date;

    LogEntry(int type, Object value, Date date) {
        this.type = type;
        this.value = value;
        this.date = date;
    }

}
