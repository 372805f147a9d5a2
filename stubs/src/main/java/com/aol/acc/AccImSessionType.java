// Stand-in for the AccImSessionType enumeration of the AOL client SDK com.aol.acc (not served by any registry), written
// from the first commit's callers: a two-party IM or a chat room.
package com.aol.acc;

public enum AccImSessionType {
    Im, Chat
}
