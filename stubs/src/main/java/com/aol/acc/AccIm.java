// Stand-in for AccIm of the AOL client SDK com.aol.acc (not served by any registry), written
// from the first commit's callers: the text of an instant message and its flags.
package com.aol.acc;

public class AccIm {
    private final String text;
    private int flags;

    AccIm(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }
}
