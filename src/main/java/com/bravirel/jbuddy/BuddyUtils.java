package com.bravirel.jbuddy;

import java.io.Flushable;
import java.io.IOException;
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

    /** Whether the sessions of the mode send files: the ACC client's screen names (10). */
    public static boolean probe(int mode) {
        return mode == 10;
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

    /** Whether the running Java is at least the dotted version given. */
    public static boolean isVersionAtLeast(String version) {
        String[] wanted = version.split("\\.");
        String[] running = System.getProperty("java.specification.version").split("\\.");
        for (int i = 0; i < wanted.length && wanted[i].length() > 0; ++i) {
            int have = i < running.length ? Integer.parseInt(running[i]) : 0;
            int want = Integer.parseInt(wanted[i]);
            if (have != want) {
                return have > want;
            }
        }
        return true;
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
            try {
                in.close();
            } catch (IOException ignored) {
                // already failing; keep the original outcome
            }
            return false;
        }
    }
}
