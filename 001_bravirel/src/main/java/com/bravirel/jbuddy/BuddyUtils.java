package com.bravirel.jbuddy;

import java.io.InputStream;
import java.util.Properties;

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

    /** Opens a resource beside this class, or gives null. */
    public static InputStream openResourceStream(String name) {
        return BuddyUtils.class.getResourceAsStream(name);
    }

    /** Adds the properties read from the stream to the system properties; true if they were read. */
    public static boolean loadProperties(InputStream in) {
        if (in == null) {
            return false;
        }
        try {
            Properties properties = System.getProperties();
            properties.load(in);
            in.close();
            System.setProperties(properties);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
