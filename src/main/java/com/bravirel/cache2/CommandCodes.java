/*
 * Maps command-name strings to integer command codes and looks them up by exact name. A static
 * initializer fills one shared table once, when the class loads, before any lookup can run. Each
 * stored name is passed through decodeName before it becomes a key. getCode is the only lookup
 * path. It returns the mapped number, or NOT_FOUND when the name has no entry.
 */
package com.bravirel.cache2;

import java.util.Hashtable;

/**
 * Final and package-private, with only static members, so the class is used without creating
 * instances and only from this package.
 */
final class CommandCodes {

   /**
    * Returned by getCode for an unknown name; every code below is positive, so -1 can never be
    * confused with a real code.
    */
   static final int NOT_FOUND = -1;

   /**
    * First block of codes, the consecutive values 1 to 31; each is registered in the table by the
    * static initializer.
    */
   static final int CODE_1 = 1;
   static final int CODE_2 = 2;
   static final int CODE_3 = 3;
   static final int CODE_4 = 4;
   static final int CODE_5 = 5;
   static final int CODE_6 = 6;
   static final int CODE_7 = 7;
   static final int CODE_8 = 8;
   static final int CODE_9 = 9;
   static final int CODE_10 = 10;
   static final int CODE_11 = 11;
   static final int CODE_12 = 12;
   static final int CODE_13 = 13;
   static final int CODE_14 = 14;
   static final int CODE_15 = 15;
   static final int CODE_16 = 16;
   static final int CODE_17 = 17;
   static final int CODE_18 = 18;
   static final int CODE_19 = 19;
   static final int CODE_20 = 20;
   static final int CODE_21 = 21;
   static final int CODE_22 = 22;
   static final int CODE_23 = 23;
   static final int CODE_24 = 24;
   static final int CODE_25 = 25;
   static final int CODE_26 = 26;
   static final int CODE_27 = 27;
   static final int CODE_28 = 28;
   static final int CODE_29 = 29;
   static final int CODE_30 = 30;
   static final int CODE_31 = 31;

   /**
    * Second block of sparse codes from 200 to 920; declaring CODE_218 before CODE_217 changes
    * nothing, since each value is given explicitly.
    */
   static final int CODE_200 = 200;
   static final int CODE_201 = 201;
   static final int CODE_205 = 205;
   static final int CODE_206 = 206;
   static final int CODE_207 = 207;
   static final int CODE_208 = 208;
   static final int CODE_209 = 209;
   static final int CODE_210 = 210;
   static final int CODE_215 = 215;
   static final int CODE_216 = 216;
   static final int CODE_218 = 218;
   static final int CODE_217 = 217;
   static final int CODE_219 = 219;
   static final int CODE_280 = 280;
   static final int CODE_281 = 281;
   static final int CODE_300 = 300;
   static final int CODE_302 = 302;
   static final int CODE_500 = 500;
   static final int CODE_501 = 501;
   static final int CODE_510 = 510;
   static final int CODE_520 = 520;
   static final int CODE_600 = 600;
   static final int CODE_601 = 601;
   static final int CODE_602 = 602;
   static final int CODE_603 = 603;
   static final int CODE_604 = 604;
   static final int CODE_707 = 707;
   static final int CODE_711 = 711;
   static final int CODE_712 = 712;
   static final int CODE_713 = 713;
   static final int CODE_714 = 714;
   static final int CODE_715 = 715;
   static final int CODE_717 = 717;
   static final int CODE_911 = 911;
   static final int CODE_913 = 913;
   static final int CODE_920 = 920;

   // Maps decoded command names to their numeric codes
   private static Hashtable codeTable
         = new Hashtable();

   static {
      // Runs once during class initialization, which the JVM performs under a lock, so the table
      // is complete before getCode can read it; each entry decodes its name, then boxes the code
      // as an Integer value.
      codeTable.put(decodeName(""),
            new Integer(CODE_1));
      codeTable.put(decodeName(""),
            new Integer(CODE_2));
      codeTable.put(decodeName(""),
            new Integer(CODE_3));
      codeTable.put(decodeName(""),
            new Integer(CODE_4));
      codeTable.put(decodeName(""),
            new Integer(CODE_5));
      codeTable.put(decodeName(""),
            new Integer(CODE_6));
      codeTable.put(decodeName(""),
            new Integer(CODE_7));
      codeTable.put(decodeName(""),
            new Integer(CODE_8));
      codeTable.put(decodeName(""),
            new Integer(CODE_9));
      codeTable.put(decodeName(""),
            new Integer(CODE_10));
      codeTable.put(decodeName(""),
            new Integer(CODE_11));
      codeTable.put(decodeName(""),
            new Integer(CODE_12));
      codeTable.put(decodeName(""),
            new Integer(CODE_13));
      codeTable.put(decodeName(""),
            new Integer(CODE_14));
      codeTable.put(decodeName(""),
            new Integer(CODE_15));
      codeTable.put(decodeName(""),
            new Integer(CODE_16));
      codeTable.put(decodeName(""),
            new Integer(CODE_17));
      codeTable.put(decodeName(""),
            new Integer(CODE_18));
      codeTable.put(decodeName(""),
            new Integer(CODE_19));
      codeTable.put(decodeName(""),
            new Integer(CODE_20));
      codeTable.put(decodeName(""),
            new Integer(CODE_21));
      codeTable.put(decodeName(""),
            new Integer(CODE_22));
      codeTable.put(decodeName(""),
            new Integer(CODE_23));
      codeTable.put(decodeName(""),
            new Integer(CODE_24));
      // Here the puts run 26, 27, 28, then 25; for distinct keys the order of puts into a
      // Hashtable has no effect on later lookups.
      codeTable.put(decodeName(""),
            new Integer(CODE_26));
      codeTable.put(decodeName(""),
            new Integer(CODE_27));
      codeTable.put(decodeName(""),
            new Integer(CODE_28));
      codeTable.put(decodeName(""),
            new Integer(CODE_25));
      codeTable.put(decodeName(""),
            new Integer(CODE_29));
      codeTable.put(decodeName(""),
            new Integer(CODE_30));
      codeTable.put(decodeName(""),
            new Integer(CODE_31));

      // Registers the second block of codes in the same way and in the same table as the first.
      codeTable.put(decodeName(""),
            new Integer(CODE_200));
      codeTable.put(decodeName(""),
            new Integer(CODE_201));
      codeTable.put(decodeName(""),
            new Integer(CODE_205));
      codeTable.put(decodeName(""),
            new Integer(CODE_206));
      codeTable.put(decodeName(""),
            new Integer(CODE_207));
      codeTable.put(decodeName(""),
            new Integer(CODE_208));
      codeTable.put(decodeName(""),
            new Integer(CODE_209));
      codeTable.put(decodeName(""),
            new Integer(CODE_210));
      codeTable.put(decodeName(""),
            new Integer(CODE_215));
      codeTable.put(decodeName(""),
            new Integer(CODE_216));
      codeTable.put(decodeName(""),
            new Integer(CODE_218));
      codeTable.put(decodeName(""),
            new Integer(CODE_217));
      codeTable.put(decodeName(""),
            new Integer(CODE_219));
      codeTable.put(decodeName(""),
            new Integer(CODE_280));
      codeTable.put(decodeName(""),
            new Integer(CODE_281));
      codeTable.put(decodeName(""),
            new Integer(CODE_300));
      codeTable.put(decodeName(""),
            new Integer(CODE_302));
      codeTable.put(decodeName(""),
            new Integer(CODE_500));
      codeTable.put(decodeName(""),
            new Integer(CODE_501));
      codeTable.put(decodeName(""),
            new Integer(CODE_510));
      codeTable.put(decodeName(""),
            new Integer(CODE_520));
      codeTable.put(decodeName(""),
            new Integer(CODE_600));
      codeTable.put(decodeName(""),
            new Integer(CODE_601));
      codeTable.put(decodeName(""),
            new Integer(CODE_602));
      codeTable.put(decodeName(""),
            new Integer(CODE_603));
      codeTable.put(decodeName(""),
            new Integer(CODE_604));
      codeTable.put(decodeName(""),
            new Integer(CODE_707));
      codeTable.put(decodeName(""),
            new Integer(CODE_711));
      codeTable.put(decodeName(""),
            new Integer(CODE_712));
      codeTable.put(decodeName(""),
            new Integer(CODE_713));
      codeTable.put(decodeName(""),
            new Integer(CODE_714));
      codeTable.put(decodeName(""),
            new Integer(CODE_715));
      codeTable.put(decodeName(""),
            new Integer(CODE_717));
      codeTable.put(decodeName(""),
            new Integer(CODE_911));
      codeTable.put(decodeName(""),
            new Integer(CODE_913));
      codeTable.put(decodeName(""),
            new Integer(CODE_920));
   }

   /**
    * The argument is a name, not a number; Hashtable.get matches it by equals and hashCode, so the
    * match is exact and case-sensitive, and a null argument throws NullPointerException.
    */
   static int getCode(String code) {
      Integer theCode =
            (Integer) codeTable.get(code);
      // Unboxes the stored Integer; a miss yields null, which is turned into NOT_FOUND, so callers
      // compare against -1 rather than checking for null.
      return theCode != null ? theCode.intValue() : NOT_FOUND;
   }

   // Reverses the XOR encoding of a stored name using a repeating 5-value key
   private static String decodeName(String strName) {
      // toCharArray returns a new array, so the argument string is untouched, and the result has
      // exactly as many characters as the input.
      char[] chars = strName.toCharArray();
      int maxLen = chars.length;
      for (int i = 0; i < maxLen; i++) {
         char c = chars[i];
         int decoder;
         // The key value is chosen by position modulo 5 and repeats every five characters; for
         // example, i = 7 gives 7 % 5 = 2, so that character is combined with 41, and i = 5 starts
         // over with 67.
         switch (i % 5) {
            case 0:
               decoder = 67;
               break;
            case 1:
               decoder = 103;
               break;
            case 2:
               decoder = 41;
               break;
            case 3:
               decoder = 117;
               break;
            default:
               decoder = 46;
               break;
         }
         // c ^ decoder is an int, but both operands fit in 16 bits, so the cast back to char loses
         // nothing; every key value is below 128, so only the low seven bits can change, and
         // applying the routine twice returns the original text.
         chars[i] = (char) (c ^ decoder);
      }
      // Builds a new String from the transformed array.
      return new String(chars);
   }
}
