package com.bravirel.ui;

import com.bravirel.utils.ConfigBase;

/**
 * Names as the settings file keeps them: its texts are stored URL-encoded,
 * its provider sections are named after the protocol profiles.
 */
public class DisplayNames {

    public static String decodeString(String stored) {
        return stored == null ? null : ConfigBase.urlDecode(stored);
    }

    /** The protocol profile with this name or prefix, null if there is none. */
    public static ProtocolProfile findLevelByName(String name) {
        int[] states = ProfileRegistry.getStates();
        for (int i = 0; i < states.length; i++) {
            ProtocolProfile profile = ProfileRegistry.getProfile(states[i]);
            if (profile.name.equals(name) || profile.prefix.equals(name)) {
                return profile;
            }
        }
        return null;
    }
}
