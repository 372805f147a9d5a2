// Stand-in for the AccImInputState enumeration of the AOL client SDK com.aol.acc (not served by any registry), written
// from the first commit's callers: the typing state sent to the partner.
package com.aol.acc;

public enum AccImInputState {
    None, Typing
}
