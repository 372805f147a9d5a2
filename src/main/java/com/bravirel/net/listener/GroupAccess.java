/*
 * Marker interface that adds no members to GroupSession.
 */
package com.bravirel.net.listener;

import com.bravirel.protocol.GroupSession;

public interface GroupAccess extends GroupSession
{
}
