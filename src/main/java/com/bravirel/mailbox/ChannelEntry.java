package com.bravirel.mailbox;

/** A message entry of a folder entry. */
public class ChannelEntry extends TreeEntry {

  ChannelEntry(String name, int id, int state) {
    super(name, id, state);
  }
}
