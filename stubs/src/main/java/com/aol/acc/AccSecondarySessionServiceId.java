// Stand-in for the AccSecondarySessionServiceId enumeration of the AOL client SDK com.aol.acc (not served by any registry), written
// from the first commit's callers: what a secondary session carries.
package com.aol.acc;

public enum AccSecondarySessionServiceId {
    Im, FileXfer
}
