// Stand-in for AccPreferences of the AOL client SDK com.aol.acc (not served by any registry), written
// from the first commit's callers: the preferences stored for an account.
package com.aol.acc;

import java.util.HashMap;
import java.util.Map;

public class AccPreferences {
    private final Map<String, AccVariant> values = new HashMap<String, AccVariant>();

    public synchronized void setValue(String name, AccVariant value) {
        values.put(name, value);
    }

    public synchronized AccVariant getValue(String name) {
        AccVariant value = values.get(name);
        return value == null ? new AccVariant(new String[0]) : value;
    }
}
