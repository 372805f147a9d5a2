/*
 * Marker subtype of Service; it declares no members of its own.
 */
package com.bravirel.jbuddy.connection;

import com.bravirel.jbuddy.Service;

public interface Repository extends Service {
}
