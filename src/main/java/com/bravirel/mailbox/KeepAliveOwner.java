package com.bravirel.mailbox;

/**
 * Owner of a KeepAliveTask: the user whose events the task dispatches on the
 * channel, and the time of the last beat.
 */
public class KeepAliveOwner {

  SessionChannel channel;
  private Object user;
  private long lastBeat;

  static void beat(KeepAliveOwner owner) {
    owner.lastBeat = System.currentTimeMillis();
  }

  static Object getUser(KeepAliveOwner owner) {
    return owner.user;
  }
}
