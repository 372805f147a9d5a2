package com.bravirel.messaging;

/**
 * What a buddy record takes from the session (service) it comes from.
 */
public interface BuddyInfo {
    public int getServerId();

    public String getName();

    public String getTypeName();

    public int getLevel();

    /** A typed buddy name in the plain form the service keeps it under. */
    public String toSimpleName(String name);

    /** Name of a network mode as written in buddy records. */
    public static String typeName(int mode) {
        return String.valueOf(mode);
    }

    /** Network mode of a name written by {@link #typeName(int)}, or -1. */
    public static int typeCode(String name) {
        try {
            return Integer.parseInt(name);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
