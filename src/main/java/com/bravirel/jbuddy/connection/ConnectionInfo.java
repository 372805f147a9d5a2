/*
 * Holds descriptive data for one connection: a key, a host, an optional alias, a timestamp, a
 * default value and a set of string tags. Everything except the key can be changed after
 * construction. Tags live in a synchronized set, so concurrent addTag and removeTag calls are
 * serialized, and readers receive a read-only view of that same set rather than a copy.
 */
package com.bravirel.jbuddy.connection;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ConnectionInfo {

    private static final String DEFAULT_VALUE = decode("");

    /**
     * Stays 0 until setTimestamp is called; neither constructor sets it.
     */
    private long timestamp;

    /**
     * Null when the two-argument constructor is used.
     */
    private String alias;

    private String host;

    /**
     * Starts as the class-wide decoded constant; setDefaultValue overrides it for this instance
     * only.
     */
    private String defaultValue = DEFAULT_VALUE;

    /**
     * Set only by the constructors and has no setter, so it stays fixed for the object's life.
     */
    private String key;

    /**
     * Raw Set holding strings; adding a tag twice keeps one entry, and removing an absent tag does
     * nothing.
     */
    private Set tags = Collections.synchronizedSet(new HashSet());

    public ConnectionInfo(String key, String host) {
        this.key = key;
        this.host = host;
    }

    public ConnectionInfo(String key, String host, String alias) {
        this.key = key;
        this.host = host;
        this.alias = alias;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    public Set getTags() {
        // The view reflects later addTag and removeTag calls and throws
        // UnsupportedOperationException on any attempt to modify it.
        return Collections.unmodifiableSet(tags);
    }

    public void removeTag(String tag) {
        tags.remove(tag);
    }

    // Strings are stored XOR-encoded and decoded once at class load.
    private static String decode(String encoded) {
        // Same scheme as the other decoders: character i is XORed with the key for i % 5, so
        // indices 0 and 5 share a key.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
