/*
 * A server exception that always passes code 13 to its superclass. Its toString joins the code,
 * detail and reason using texts filled in once by the static block.
 */
package com.bravirel.mailbox;

import java.io.IOException;

public class ServerResponseException extends ServerException {

  /**
   * Entry 0 starts the toString output, and entry 1 separates the code, detail and reason.
   */
  private static final String[] texts;
  static {
    // XOR-decodes the texts of this class
    String[] sources = { "", "" };
    String[] decoded = new String[sources.length];
    for (int n = 0; n < sources.length; n++) {
      char[] chars = sources[n].toCharArray();
      int length = chars.length;
      int index = 0;
      do {
        int key;
        switch (index % 5) {
          case 0:
            key = 14;
            break;
          case 1:
            key = 38;
            break;
          case 2:
            key = 103;
            break;
          case 3:
            key = 47;
            break;
          default:
            key = 103;
        }
        chars[index] = (char) (chars[index] ^ key);
        index++;
      } while (index < length);
      decoded[n] = new String(chars).intern();
    }
    texts = decoded;
  }
  /**
   * Creates a new exception with the specified text.
   * 
   */
  ServerResponseException(String text) throws IOException {
    super(13, text);
  }

  public String toString() {
    // 64 is only the starting capacity; the buffer grows for longer details or reasons.
    StringBuffer b = new StringBuffer(64);
    b.append(texts[0]);
    b.append(getCode());
    b.append(texts[1]);
    b.append(getDetail());
    // The same separator sits between detail and reason as between code and detail.
    b.append(texts[1]);
    b.append(getReason());
    b.append("");
    return b.toString();
  }

}
