package com.bravirel.mailbox;

/** The value of a timed item: its format, tag and text. */
class ItemValue {

  private final int format;
  private final int tag;
  private final String value;

  private ItemValue(int format, int tag, String value) {
    this.format = format;
    this.tag = tag;
    this.value = value;
  }

  static ItemValue create(int format, int tag, String value, EndianInputStream stream) {
    return new ItemValue(format, tag, value);
  }
}
