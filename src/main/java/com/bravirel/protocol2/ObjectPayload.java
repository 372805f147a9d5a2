/*
 * Wraps one ObjectValue as a payload: Payload.create builds it from a stream for the OID namespace
 * type, and write emits a marker followed by the value's own encoding.
 */
package com.bravirel.protocol2;

import java.io.IOException;

public class ObjectPayload extends Payload {

  ObjectValue value;

  public ObjectPayload(ObjectValue value) {
    super();
    this.value = value;
  }

  ObjectPayload(EndianInputStream in) throws IOException {
    super();
    // Switches the stream to big-endian before ObjectValue parses from it.
    in.setBigEndian();
    value = new ObjectValue(in);
  }

  public ObjectValue getValue() {
    return value;
  }

  public String toString() {
    return new StringBuffer().append(unscramble15("")).append(value).append("").toString();
  }

  void write(PacketWriter out) {
    out.writeMarker();
    value.writeTo(out);
  }

  /**
   * XORs each char with one of five keys chosen by index mod 5, so the output has the same length
   * as the input.
   */
  private static String unscramble15(String s) {
    char[] c = s.toCharArray();
    for (int i = 0, cLen = c.length; i < cLen; i++) {
      int xorchar = 0;
      switch (i % 5) {
      case 0:
        xorchar = 44;
        break;
      case 1:
        xorchar = 27;
        break;
      case 2:
        xorchar = 123;
        break;
      case 3:
        xorchar = 23;
        break;
      default:
        xorchar = 86;
        break;
      }
      c[i] = (char) (c[i] ^ xorchar);
    }
    return new String(c);
  }

}
