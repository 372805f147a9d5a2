/*
 * Holds an uninterpreted byte array as a payload, and is the fallback that Payload.create uses for
 * any non-OID type.
 */
package com.bravirel.protocol2;

import java.io.IOException;

public class RawPayload extends Payload {

  private byte[] data;

  public RawPayload() {
    super();
    // Starts as an empty array rather than null, so getData returns an array until setData
    // replaces it.
    this.data = new byte[0];
  }

  RawPayload(EndianInputStream in) throws IOException {
    super();
    // Takes every byte still available, so this payload must be last in its stream.
    this.data = in.readBytes(in.available());
  }

  /**
   * Returns the field itself, so changes made to the array show up in later writes.
   */
  public byte[] getData() {
    return data;
  }

  public void setData(byte[] data) {
    this.data = data;
  }

  public String toString() {
    return unscramble14("");
  }

  /**
   * Writes the bytes with no length prefix, so the reader has to rely on the stream ending where
   * the data ends.
   */
  void write(PacketWriter out) {
    out.writeBytes(data);
  }

  private static String unscramble14(String s) {
    char[] c = s.toCharArray();
    for (int i = 0, cLen = c.length; i < cLen; i++) {
      int xorchar = 0;
      switch (i % 5) {
      	case 0: xorchar = 75; break;
      	case 1: xorchar = 19; break;
      	case 2: xorchar = 82; break;
      	case 3: xorchar = 31; break;
      	default: xorchar = 114; break;
      }
      c[i] = (char) (c[i] ^ xorchar);
    }
    return new String(c);
  }

}
