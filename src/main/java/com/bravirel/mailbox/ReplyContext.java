package com.bravirel.mailbox;

import com.bravirel.utils.TypedMap;

/**
 * What a request leaves for its reply, stored under the KEY_ constants.
 */
class ReplyContext extends TypedMap {

  static final int KEY_ID = 0;
  static final int KEY_PARTS = 1;
  static final int KEY_FLAG = 2;
  static final int KEY_ENVELOPE = 3;
  static final int KEY_RECORD = 4;

  /**
   * Tells whether the context holds a value under the key; a context with
   * KEY_FLAG set stays registered for the further parts of its reply.
   */
  boolean mark(int key) {
    return containsKey(new Integer(key));
  }
}
