// Stand-in for the AccSessionState enumeration of the AOL client SDK com.aol.acc (not served by any registry), written
// from the first commit's callers: the states a session passes on sign-on and sign-off.
package com.aol.acc;

public enum AccSessionState {
    Offline, Connecting, Online
}
