// Stand-in for the AccImFlags enumeration of the AOL client SDK com.aol.acc (not served by any registry), written
// from the first commit's callers: flags of an IM; value() is the bit set on it.
package com.aol.acc;

public enum AccImFlags {
    AutoResponse(1);

    private final int value;

    AccImFlags(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
