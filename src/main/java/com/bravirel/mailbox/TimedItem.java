package com.bravirel.mailbox;

/** An item with the id of its sender and the time it was sent. */
class TimedItem {

  private final int id;
  private final ItemValue item;
  private final long time;

  TimedItem(int id, ItemValue item, long time) {
    this.id = id;
    this.item = item;
    this.time = time;
  }
}
