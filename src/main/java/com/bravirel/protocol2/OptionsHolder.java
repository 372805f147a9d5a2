/*
 * Static helpers shared across the protocol package: fixed locale and console-encoding settings,
 * address and string formatting, splitting and joining on delimiters, a digest over a challenge
 * and a key, byte XOR, a hex dump printer and bit-flag updates. The private constructor prevents
 * instances, and the methods keep no state beyond the static final fields.
 */
package com.bravirel.protocol2;

import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OptionsHolder {

  /**
   * Computed once at class load from a writer over System.out, so it reflects the platform default
   * charset at that moment.
   */
  public static final String encoding = new OutputStreamWriter(System.out).getEncoding();
  public static final Locale locale = Locale.ENGLISH;
  public static final boolean VERBOSE = false;

  private static final int[] xorKey = {};
  private static final byte[] emptyBytes = {};

  private OptionsHolder() {
    super();
  }

  /**
   * Reads only the first four bytes, so a shorter array throws ArrayIndexOutOfBoundsException;
   * masking with 0xFF prints a byte of -1 as 255.
   */
  public static String formatAddress(byte[] ip) {
    StringBuffer tmp = new StringBuffer(15);
    for (int i = 0; i < 4; i++) {
      if (i > 0) { tmp.append('.'); }
      tmp.append(ip[i] & 0xFF);
    }
    return tmp.toString();
  }

  /**
   * An empty array gives an empty string, and the delimiter goes only between elements, so {a,b,c}
   * with ", " gives "a, b, c".
   */
  public static String join(String[] value, String delimiter) {
    StringBuffer tmp = new StringBuffer();
    if (value.length > 0) { tmp.append(value[0]); }
    for (int i = 1; i < value.length; i++) {
      tmp.append(delimiter).append(value[i]);
    }
    return tmp.toString();
  }

  public static String joinChars(String[] value, char separator) {
    return join(value, new StringBuffer().append(separator).append("").toString());
  }

  /**
   * Searches for each separator from just past the previous one and keeps empty pieces: "a,,b"
   * split on "," gives [a, , b], and a trailing separator adds a final empty string.
   */
  public static String[] split(String value, String separator) {
    List tmp = new ArrayList();
    int vl = value.length();
    int sl = separator.length();
    int i1 = 0, i2;
    while ((i2 = value.indexOf(separator, i1)) != -1) {
      tmp.add(value.substring(i1, i2));
      i1 = i2 + sl;
    }
    tmp.add(value.substring(i1));
    return (String[]) tmp.toArray(new String[0]);
  }

  public static String[] splitChar(String value, char separator) {
    return split(value, new StringBuffer().append(separator).append("").toString());
  }

  /**
   * Feeds the challenge before the key, so swapping the two arguments changes the result; if the
   * algorithm is unavailable, the caught exception leaves a zero-length array to return.
   */
  public static byte[] digest(byte[] key, byte[] challenge) {
    byte[] digest = new byte[0];
    try {
      MessageDigest md5 = MessageDigest.getInstance(unscramble(""));
      md5.update(challenge);
      md5.update(key);
      md5.update(emptyBytes);
      digest = md5.digest();
    } catch (NoSuchAlgorithmException nsae) {
      // falls through with an empty digest
    }
    return digest;
  }

  public static byte[] xorBytes(byte[] data) {
    byte[] newData = new byte[data.length];
    for (int i = 0; i < data.length; i++) {
      newData[i] = (byte) (data[i] ^ xorKey[i % xorKey.length]);
    }
    return newData;
  }

  /**
   * Prints one row per 16 bytes: a four-digit uppercase hex offset (32 becomes 0020), the hex
   * bytes with an extra space at every fourth-byte boundary, then the same bytes as characters.
   */
  public static void hexDump(PrintStream out, byte[] data, String indent) {
    for (int i = 0; i < data.length; i += 16) {
      int end = Math.min(i + 16, data.length);
      out.print(indent);
      String s = Integer.toHexString(i).toUpperCase();
      for (int j = s.length(); j < 4; j++) out.print("0");
      out.print(s);
      out.print(" ");
      for (int j = i; j < end; j++) {
        int b = data[j] & 0xFF;
        if (j % 4 == 0) { out.print(" "); }
        out.print(" ");
        if (b < 16) { out.print("0"); }
        out.print(Integer.toHexString(b).toUpperCase());
      }
      // Runs only for a short final row, once per missing byte position, adding the same group
      // spaces a full row would have.
      for (int j = end; j < i + 16; j++) {
        if (j % 4 == 0) { out.print(" "); }
        out.print(unscramble(""));
      }
      out.print(unscramble(""));
      for (int j = i; j < end; j++) {
        int b = data[j] & 0xFF;
        if (j % 4 == 0) { out.print(" "); }
        // Bytes outside printable ASCII 0x20 to 0x7E print as a dot.
        if (b < 0x20 || b > 0x7E) { b = '.'; }
        out.print((char) b);
      }
      out.println();
    }
  }

  /**
   * Drops every whitespace char and lowercases the rest, so "My File" becomes "myfile".
   */
  public static String normalize(String baseName) {
    StringBuffer tmp = new StringBuffer(baseName.length());
    for (int i = 0; i < baseName.length(); i++) {
      char c = baseName.charAt(i);
      if (!Character.isWhitespace(c)) {
        tmp.append(Character.toLowerCase(c));
      }
    }
    return tmp.toString();
  }

  /**
   * Flag 6 (binary 110) with mask 2 stays 6 when value is true and becomes 4 when it is false;
   * bits outside the mask are left as they are.
   */
  public static int setFlag(int flag, int mask, boolean value) {
    if (value) {
      // OR in the mask
      flag |= mask;
    } else {
      // clear the mask bits
      flag &= ~mask;
    }
    return flag;
  }

  private static String unscramble(String s) {
    char[] c = s.toCharArray();
    for (int i = 0, cLen = c.length; i < cLen; i++) {
      int xorchar = 0;
      switch (i % 5) {
      	case 0: xorchar = 33; break;
      	case 1: xorchar = 121; break;
      	case 2: xorchar = 119; break;
      	case 3: xorchar = 104; break;
      	default: xorchar = 32; break;
      }
      c[i] = (char) (c[i] ^ xorchar);
    }
    return new String(c);
  }

}
