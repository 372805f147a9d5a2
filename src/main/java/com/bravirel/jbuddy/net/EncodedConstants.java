/*
 * Builds four string constants once, while the class initializes, by decoding encoded literals.
 * The static block fills textC, textD, textA and textB in that order, and each pass reuses the
 * same scratch array, length and index. Because XOR is its own inverse, applying the same key
 * cycle to a decoded value gives back the encoded form.
 */
package com.bravirel.jbuddy.net;

public class EncodedConstants {

  public static final String textA;

  public static final String textB;

  public static final String textC;

  public static final String textD;

  // each literal is XOR-decoded with a five-byte rolling key
  static {
    // These scratch variables are shared by all four passes, and each pass resets them before its
    // loop.
    char[] charData;
    int charArrayLength;
    int charArrayIterator;

    charData = "".toCharArray();
    charArrayLength = charData.length;
    charArrayIterator = 0;
    // A do-while runs its body before it tests the index.
    do {
      // The key byte is chosen by index mod 5, in the order 0x5F, 0x43, 0x79, 0x5F, 0x53, and then
      // the cycle repeats. For example, index 7 gives 7 % 5 = 2, so that character is XORed with
      // 0x79.
      charData[charArrayIterator] = (char) (charData[charArrayIterator] ^ (charArrayIterator % 5 == 0 ? 0x5F : (charArrayIterator % 5 == 1 ? 0x43 : (charArrayIterator % 5 == 2 ? 0x79 : (charArrayIterator % 5 == 3 ? 0x5F : 0x53)))));
      charArrayIterator++;
    } while (charArrayIterator < charArrayLength);
    // intern() returns the pooled canonical instance, so equal strings share one object.
    textC = new String(charData).intern();

    charData = "".toCharArray();
    charArrayLength = charData.length;
    charArrayIterator = 0;
    do {
      charData[charArrayIterator] = (char) (charData[charArrayIterator] ^ (charArrayIterator % 5 == 0 ? 0x5F : (charArrayIterator % 5 == 1 ? 0x43 : (charArrayIterator % 5 == 2 ? 0x79 : (charArrayIterator % 5 == 3 ? 0x5F : 0x53)))));
      charArrayIterator++;
    } while (charArrayIterator < charArrayLength);
    textD = new String(charData).intern();

    charData = "".toCharArray();
    charArrayLength = charData.length;
    charArrayIterator = 0;
    do {
      charData[charArrayIterator] = (char) (charData[charArrayIterator] ^ (charArrayIterator % 5 == 0 ? 0x5F : (charArrayIterator % 5 == 1 ? 0x43 : (charArrayIterator % 5 == 2 ? 0x79 : (charArrayIterator % 5 == 3 ? 0x5F : 0x53)))));
      charArrayIterator++;
    } while (charArrayIterator < charArrayLength);
    textA = new String(charData).intern();

    charData = "".toCharArray();
    charArrayLength = charData.length;
    charArrayIterator = 0;
    do {
      charData[charArrayIterator] = (char) (charData[charArrayIterator] ^ (charArrayIterator % 5 == 0 ? 0x5F : (charArrayIterator % 5 == 1 ? 0x43 : (charArrayIterator % 5 == 2 ? 0x79 : (charArrayIterator % 5 == 3 ? 0x5F : 0x53)))));
      charArrayIterator++;
    } while (charArrayIterator < charArrayLength);
    textB = new String(charData).intern();
  }
}
