package com.bravirel.protocol2;

/**
 * Options sent along with a message: its id (timestamp) and whether it is secure.
 */
public class FeatureFlags {
    private long timestamp;
    private boolean secure;

    public FeatureFlags() {
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }
}
