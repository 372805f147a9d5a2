/*
 * Declares no members beyond EntryFile, so it only serves as a type name.
 */
package com.bravirel.session.handlers;

import com.bravirel.protocol.EntryFile;

public interface SessionHandle extends EntryFile {
}
