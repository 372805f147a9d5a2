// Stand-in for the AccBuddyListProp enumeration of the AOL client SDK com.aol.acc (not served by any registry): only
// named in the signatures of the first commit's event handler; this in-process service sends none.
package com.aol.acc;

public enum AccBuddyListProp {
}
