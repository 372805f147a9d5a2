// Stand-in for the AccSecondarySessionState enumeration of the AOL client SDK com.aol.acc (not served by any registry), written
// from the first commit's callers: states of an IM, chat or file session.
package com.aol.acc;

public enum AccSecondarySessionState {
    Offline, ReceivedProposal, Connecting, Online
}
