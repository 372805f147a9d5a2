/*
 * A SyncValue restricted to Session values: set forwards a Session to the superclass and rejects
 * anything else with IllegalArgumentException, and getItem casts the looked-up entry back to
 * Session.
 */
package com.bravirel.jbuddy.connection;

import com.bravirel.jbuddy.session.Session;
import com.bravirel.util.SyncValue;

public class DbList extends SyncValue {

    /**
     * Message for the exception thrown when set receives a value that is not a Session.
     */
    private static final String INVALID_TYPE_MESSAGE = decode("");

    public Session getItem(long id) {
        // Values stored through this class's set are Sessions, so the cast matches them.
        return (Session) get(id);
    }

    public void set(Object value) {

        // null fails instanceof, so set(null) is rejected as well.
        if (value instanceof Session) {
            super.set(value);
            // Unless fallThrough is set, a stored Session ends the call here.
            if (!ConnectionService.fallThrough) return;
        }
        throw new IllegalArgumentException(INVALID_TYPE_MESSAGE);
    }

    // Strings are stored XOR-encoded and decoded once at class load.
    private static String decode(String encoded) {
        // Each character is XORed with the key picked by its index modulo 5; for example index 9
        // uses the default-branch key, since 9 % 5 = 4.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
