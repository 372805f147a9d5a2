package com.bravirel.jbuddy;

import java.io.Flushable;
import java.io.IOException;

/**
 * Helpers for buddy names and status codes.
 */
public class BuddyUtils {
    /** Flow flag of the callers; stays false. */
    public static boolean strictMode;

    /**
     * Normalizes a buddy name for the network of the given mode: screen names (10) and numbers (20)
     * ignore spaces and case, addresses (50) ignore case.
     */
    public static String normalizeByMode(int mode, String name) {
        if (name == null) {
            return null;
        }
        if (mode == 10 || mode == 20) {
            return name.replace(" ", "").toLowerCase();
        }
        if (mode == 50) {
            return name.toLowerCase();
        }
        return name;
    }

    /** A name without its resource: the part before the first slash. */
    public static String beforeSlash(String name) {
        int slash = name.indexOf('/');
        return slash < 0 ? name : name.substring(0, slash);
    }

    /**
     * Ends an edit of the session's buddy list: a session that keeps the list itself
     * ({@link Flushable}) writes it out; the others keep it on the network already.
     */
    public static void releaseResource(Session session) throws IOException {
        if (session instanceof Flushable) {
            ((Flushable) session).flush();
        }
    }

    public static String typeName(int status) {
        return String.valueOf(status);
    }
}
