/*
 * Static registry of the seven protocol profiles, keyed by state code. The static block builds
 * each ProtocolProfile once, when the class loads, through add, which supplies the display name
 * and no property pairs. getProfile then looks profiles up by code. The helpers answer whether a
 * protocol's sessions handle files and turn a typed name into the form its sessions use.
 */
package com.bravirel.ui;

import java.util.HashMap;
import java.util.Map;

import com.bravirel.contact.TaskBase;
import com.bravirel.protocol.SessionFactory;

/**
 *  The profile of each protocol, by its state code: names, icons and the
 *  status entries (code, label, icon).
 */
class ProfileRegistry {
    /**
     * The codes registered in the static block, in the order getStates hands them out; a profile
     * added below but not listed here is never returned by getStates.
     */
    private static final int[] states = {10, 20, 30, 40, 50, 60, 99};
    /**
     * Integer state code to ProtocolProfile; Integer keys compare by value, so the fresh boxes
     * made in getProfile find the entries stored here.
     */
    private static final Map profiles = new HashMap();

    static {
        // Each call gives the code, the lowercase prefix, the logo and identity icon names and the
        // status entries; codes 0 to 3 appear for every protocol, and jabber and sametime add
        // further codes.
        add(10, "aim", AimImages.logoImage, AimImages.logoImage, new ConfigEntry[] {
            new ConfigEntry(0, "Offline", AimImages.logoImage),
            new ConfigEntry(1, "Online", AimImages.logoImage),
            new ConfigEntry(2, "Away", AimImages.awayImage),
            new ConfigEntry(3, "Idle", AimImages.awayImage)});
        add(20, "icq", IcqImages.logoImage, IcqImages.logoImage, new ConfigEntry[] {
            new ConfigEntry(0, "Offline", IcqImages.offlineImage),
            new ConfigEntry(1, "Online", IcqImages.logoImage),
            new ConfigEntry(2, "Away", IcqImages.awayImage),
            new ConfigEntry(3, "Idle", IcqImages.naImage)});
        add(30, "msn", MsnImages.logoImage, MsnImages.onlineImage, new ConfigEntry[] {
            new ConfigEntry(0, "Offline", MsnImages.offlineImage),
            new ConfigEntry(1, "Online", MsnImages.onlineImage),
            new ConfigEntry(2, "Away", MsnImages.awayImage),
            new ConfigEntry(3, "Idle", MsnImages.awayImage)});
        add(40, "ym", YmImages.logoImage, YmImages.onlineImage, new ConfigEntry[] {
            new ConfigEntry(0, "Offline", YmImages.offlineImage),
            new ConfigEntry(1, "Online", YmImages.onlineImage),
            new ConfigEntry(2, "Away", YmImages.busyImage),
            new ConfigEntry(3, "Idle", YmImages.idleImage)});
        add(50, "jabber", JabberImages.logoImage, JabberImages.onlineImage, new ConfigEntry[] {
            new ConfigEntry(0, "Offline", JabberImages.offlineImage),
            new ConfigEntry(1, "Online", JabberImages.onlineImage),
            new ConfigEntry(2, "Away", JabberImages.awayImage),
            new ConfigEntry(3, "Idle", JabberImages.awayImage),
            new ConfigEntry(14, "Do not disturb", JabberImages.busyImage),
            new ConfigEntry(16, "Extended away", JabberImages.awayImage),
            new ConfigEntry(18, "Free for chat", JabberImages.onlineImage)});
        add(60, "sametime", SametimeImages.logoImage, SametimeImages.onlineImage, new ConfigEntry[] {
            new ConfigEntry(0, "Offline", SametimeImages.offlineImage),
            new ConfigEntry(1, "Online", SametimeImages.onlineImage),
            new ConfigEntry(2, "Away", SametimeImages.busyImage),
            new ConfigEntry(3, "Idle", SametimeImages.busyImage),
            new ConfigEntry(14, "Do not disturb", SametimeImages.busyImage)});
        add(99, "jsc", JscImages.logoImage, JscImages.logoImage, new ConfigEntry[] {
            new ConfigEntry(0, "Offline", JscImages.logoImage),
            new ConfigEntry(1, "Online", JscImages.logoImage),
            new ConfigEntry(2, "Away", JscImages.awayImage),
            new ConfigEntry(3, "Idle", JscImages.awayImage)});
    }

    /**
     * The name from TaskBase.describeStateCode fills both the directory and the name of the
     * profile, and the empty pairs array leaves it with no property mappings. Building the profile
     * also calls SessionFactory.createSession, so that call happens once per protocol at class
     * load.
     */
    private static void add(int state, String prefix, String logo, String identity, ConfigEntry[] entries) {
        String name = TaskBase.describeStateCode(state);
        profiles.put(new Integer(state), new ProtocolProfile(state, prefix, name, logo, identity, name,
                new String[0], entries));
    }

    static int[] getStates() {
        return states;
    }

    /**
     * Returns null for any code not registered in the static block.
     */
    static ProtocolProfile getProfile(int state) {
        return (ProtocolProfile) profiles.get(new Integer(state));
    }

    /** Whether the protocol's sessions send and receive files. */
    static boolean supportsFeature(int state) {
        return state == 40 || state == 50 || state == 60;
    }

    static boolean isAvailable() {
        return SessionFactory.isAvailable();
    }

    /** The form a protocol's sessions use for a typed account or contact name. */
    static String normalizeValue(String prefix, String value) {
        // Each character is handled by the rule for the prefix: aim drops whitespace and
        // lowercases, so "My Name" becomes "myname"; icq keeps digits only, so "123-456" becomes
        // "123456"; sametime keeps the text as typed; any other prefix only lowercases. A null
        // value throws NullPointerException.
        StringBuffer buffer = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); ++i) {
            char c = value.charAt(i);
            if (prefix.equals("aim")) {
                if (!Character.isWhitespace(c)) {
                    buffer.append(Character.toLowerCase(c));
                }
            } else if (prefix.equals("icq")) {
                if (Character.isDigit(c)) {
                    buffer.append(c);
                }
            } else if (prefix.equals("sametime")) {
                buffer.append(c);
            } else {
                buffer.append(Character.toLowerCase(c));
            }
        }
        return buffer.toString();
    }
}
