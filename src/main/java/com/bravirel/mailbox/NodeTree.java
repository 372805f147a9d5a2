package com.bravirel.mailbox;

/**
 * The tree the folders belong to; its folders synchronize on it. Hands out
 * the ids of new entries and keeps the layout pass.
 */
public class NodeTree {

  private final LayoutPass layout = new LayoutPass();
  private int lastId;

  LayoutPass getLayout() {
    return layout;
  }

  synchronized int nextId() {
    return ++lastId;
  }
}
