/*
 * Pairs a content-type header string with the bytes it describes. The single-argument constructor
 * encodes text with a chosen charset and records that charset as a parameter. lookupValue parses
 * the header and decodes the bytes with it. A header that fails to parse, or whose type does not
 * match, decodes to an empty string.
 */
package com.bravirel.protocol2;

import java.io.IOException;

public class MimeText {

  private String encoded;
  private byte[] key;
  
  public MimeText(String str, byte[] key) {
    super();
    this.encoded = str;
    this.key = key;
  }

  public MimeText(String str) {
    super();
    String charset = Encodings.chooseEncoding(str);
    // The charset picked here is the one stored in the header parameter, so lookupValue decodes
    // with the same name.
    this.key = Encodings.encodeString(str, charset);
    MediaType contentType = new MediaType(unscramble(""), unscramble(""));
    contentType.addParameter(unscramble(""), charset);
    this.encoded = contentType.toString();
  }
  
  public String getEncoded() {
    return encoded;
  }

  public byte[] getKey() {
    return key;
  }

  /**
   * Any IOException from parsing is swallowed and turned into an empty result, as is a
   * non-matching type.
   */
  public String lookupValue() {
    MediaType contentType;
    try {
      contentType = MediaType.parse(encoded);
    } catch (IOException ioe) {
      return "";
    }
    if (contentType.getType().equals(unscramble(""))) {
      String cs = contentType.getParameter(unscramble(""));
      // When the header lacks the charset parameter, a built-in default is used. A present value
      // is lowercased first.
      String charset = cs == null ? unscramble("") : cs.toLowerCase();
      return Encodings.decodeBytes(key, charset);
    } else {
      return "";
    }
  }

  public String toString() {
    return new StringBuffer().append(unscramble("")).append(lookupValue()).append("")
    		.toString();
  }

  /**
   * XORs each char with one of five keys chosen by index mod 5, so the same call both scrambles
   * and restores.
   */
  private static String unscramble(String s) {
    char[] c = s.toCharArray();
    for (int i = 0, cLen = c.length; i < cLen; i++) {
      int xorchar = 0;
      switch (i % 5) {
      	case 0: xorchar = 27; break;
      	case 1: xorchar = 19; break;
      	case 2: xorchar = 61; break;
      	case 3: xorchar = 4; break;
      	default: xorchar = 69; break;
      }
      c[i] = (char) (c[i] ^ xorchar);
    }
    return new String(c);
  }

}
