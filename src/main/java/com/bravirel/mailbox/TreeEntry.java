package com.bravirel.mailbox;

import com.bravirel.protocol2.OptionsHolder;

/**
 * An entry of the tree: its name, id and state.
 */
public class TreeEntry {

  private String name;
  private final int id;
  private int state;

  TreeEntry(String name, int id, int state) {
    this.name = name;
    this.id = id;
    this.state = state;
  }

  public String getName() {
    return name;
  }

  void setName(String name) {
    this.name = name;
  }

  int getId() {
    return id;
  }

  int getState() {
    return state;
  }

  /** Tells whether the normalized name of the entry is the given normalized name. */
  boolean matchesName(String normalizedName) {
    return OptionsHolder.normalize(name).equals(normalizedName);
  }

  void reset() {
    state = 0;
  }

  public String toString() {
    return name;
  }
}
