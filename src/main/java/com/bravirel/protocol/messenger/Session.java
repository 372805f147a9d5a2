/*
 * Declares no members beyond EntryFile, so it only serves as a type that classes such as
 * TorrentClient implement.
 */
package com.bravirel.protocol.messenger;

import com.bravirel.protocol.EntryFile;

public interface Session extends EntryFile {
}
