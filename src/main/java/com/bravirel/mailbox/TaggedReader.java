package com.bravirel.mailbox;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the tagged values (tag, length, bytes) of a stream up to its end;
 * the first value of a tag is kept.
 */
class TaggedReader {

  private final Map values = new HashMap();

  TaggedReader(EndianInputStream stream) throws IOException {
    stream.setBigEndian();
    while (stream.available() > 0) {
      Integer tag = new Integer(stream.readUnsignedShort());
      byte[] data = stream.readBytes(stream.readUnsignedShort());
      if (!values.containsKey(tag)) {
        values.put(tag, new TaggedValue(tag.intValue(), data));
      }
    }
  }

  boolean hasTag(int tag) {
    return values.containsKey(new Integer(tag));
  }

  TaggedValue getTag(int tag) {
    return (TaggedValue) values.get(new Integer(tag));
  }
}
