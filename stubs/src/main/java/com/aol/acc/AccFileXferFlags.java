// Stand-in for the AccFileXferFlags enumeration of the AOL client SDK com.aol.acc (not served by any registry), written
// from the first commit's callers: flags of a file send, made from an int.
package com.aol.acc;

public enum AccFileXferFlags {
    None;

    public static AccFileXferFlags intToEnum(int value) {
        return values()[value];
    }
}
