// Stand-in for the AccUserProp enumeration of the AOL client SDK com.aol.acc (not served by any registry), written
// from the first commit's callers: the user properties a session can request.
package com.aol.acc;

public enum AccUserProp {
    AwayMessage
}
