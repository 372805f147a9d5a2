package com.bravirel.jbuddy;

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

    public static String typeName(int status) {
        return String.valueOf(status);
    }
}
