// Stand-in for the AccResult enumeration of the AOL client SDK com.aol.acc (not served by any registry), written
// from the first commit's callers: the outcome handed to each event.
package com.aol.acc;

public enum AccResult {
    ACC_S_OK, ACC_E_NOT_FOUND, ACC_E_USER_OFFLINE, ACC_E_INVALID_PASSWORD, ACC_E_NOT_SIGNED_ON
}
