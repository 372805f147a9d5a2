/*
 * Marker subtype of IMessage for this package; it declares no members of its own.
 */
package com.bravirel.jbuddy.connection;

import com.bravirel.jbuddy.IMessage;

public interface Message extends IMessage {
}
