/*
 * Marks PageCache as a Session without adding members.
 */
package com.bravirel.cache;

import com.bravirel.protocol.Session;

public interface PageCacheView extends Session {
}
