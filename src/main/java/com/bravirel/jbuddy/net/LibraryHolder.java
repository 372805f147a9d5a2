/*
 * Opens one Guid while the class initializes, using a decoded literal, and exposes it through the
 * static library field.
 */
package com.bravirel.jbuddy.net;

import com.bravirel.net.Guid;

public class LibraryHolder {

  public static final Guid library;
  
  static {
    char[] charData;
    int charArrayLength;
    int charArrayIterator;

    // the literal is XOR-decoded with a five-byte rolling key
    charData = "".toCharArray();
    charArrayLength = charData.length;
    charArrayIterator = 0;
    do {
      // The key cycle differs from EncodedConstants: index mod 5 selects 0x76, 0x73, 0x47, 0x2E or
      // 0x7A, so index 3 uses 0x2E.
      charData[charArrayIterator] = (char) (charData[charArrayIterator] ^ (charArrayIterator % 5 == 0 ? 0x76 : (charArrayIterator % 5 == 1 ? 0x73 : (charArrayIterator % 5 == 2 ? 0x47 : (charArrayIterator % 5 == 3 ? 0x2E : 0x7A)))));
      charArrayIterator++;
    } while (charArrayIterator < charArrayLength);
    library = openLibrary(new String(charData).intern());
  }
  
  /**
   * Any exception from the Guid constructor is printed and turned into null, so class
   * initialization still completes and library may be null.
   */
  private static Guid openLibrary(String libraryName) {
    try {
      return new Guid(libraryName);
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
