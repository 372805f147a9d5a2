// Stand-in for the AccFileXferSessionCollisionAction enumeration of the AOL client SDK com.aol.acc (not served by any registry), written
// from the first commit's callers: what to do with a received file whose name is taken.
package com.aol.acc;

public enum AccFileXferSessionCollisionAction {
    ReplaceAll
}
