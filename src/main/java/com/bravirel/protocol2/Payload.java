/*
 * Abstract base for message payloads. create picks the subclass from a Uuid type: the OID
 * namespace goes to ObjectPayload and every other type to RawPayload, which consumes the rest of
 * the stream. The package-private constructor means subclasses must live in this package.
 */
package com.bravirel.protocol2;

import java.io.IOException;

public abstract class Payload {

  static Payload create(Uuid type, EndianInputStream in) throws IOException {
    if (type.sameAs(Uuid.NAMESPACE_OID)) {
      return new ObjectPayload(in);
    } else {
      return new RawPayload(in);
    }
  }

  Payload() {
    super();
  }

  public String toString() {
    return unscramble("");
  }

  void write(PacketWriter out) {
    // default does nothing
  }

  /**
   * Uses the same position-keyed XOR scheme as the other classes' helpers, with its own five keys.
   */
  private static String unscramble(String s) {
    char[] c = s.toCharArray();
    for (int i = 0, cLen = c.length; i < cLen; i++) {
      int xorchar = 0;
      switch (i % 5) {
      case 0:
        xorchar = 115;
        break;
      case 1:
        xorchar = 56;
        break;
      case 2:
        xorchar = 1;
        break;
      case 3:
        xorchar = 74;
        break;
      default:
        xorchar = 91;
        break;
      }
      c[i] = (char) (c[i] ^ xorchar);
    }
    return new String(c);
  }

}
