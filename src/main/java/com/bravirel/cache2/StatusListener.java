/*
 * Marker interface that adds nothing to ListSession.
 */
package com.bravirel.cache2;

import com.bravirel.protocol.ListSession;

public interface StatusListener extends ListSession {
}
