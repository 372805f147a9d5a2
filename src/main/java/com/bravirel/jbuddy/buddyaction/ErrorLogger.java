package com.bravirel.jbuddy.buddyaction;

import com.aol.acc.AccResult;
import com.bravirel.util.Logger;

/**
 * Logs the failures of chat room calls and names the results of the client SDK.
 */
class ErrorLogger {
    static void log(Throwable ex) {
        Logger.getInstance().logAtLevel(Logger.ERROR, ex);
    }

    static String describe(AccResult result) {
        return String.valueOf(result);
    }
}
