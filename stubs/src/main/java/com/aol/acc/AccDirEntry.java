// Stand-in for AccDirEntry of the AOL client SDK com.aol.acc (not served by any registry): only named in the
// signatures of the first commit's event handler; this in-process service never creates one.
package com.aol.acc;

public class AccDirEntry {
}
