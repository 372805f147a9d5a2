package com.bravirel.ui;

/**
 *  Text helpers of the account tree.
 */
class TextUtils {
    /** Formats a number of seconds as hours and minutes, e.g. 1:05. */
    static String formatDuration(int seconds) {
        int minutes = seconds / 60;
        int hours = minutes / 60;
        minutes %= 60;
        return hours + (minutes < 10 ? ":0" : ":") + minutes;
    }
}
