package com.bravirel.mailbox;

/** A peer of the channel. */
public interface Peer {

  Object getSettings();
}
