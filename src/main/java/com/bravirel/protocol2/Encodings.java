/*
 * Maps text to character-set names and numeric encoding ids, and converts between strings and
 * bytes. Text with any character above 127 counts as non-ASCII: chooseEncoding then picks its
 * second name, and encodingIdFor returns 2 instead of 0. The id-based helpers resolve the id
 * through encodingName and give empty output for unknown ids. The name-based helpers retry with
 * normalizeEncoding's alternative and finally fall back to the platform default charset.
 */
package com.bravirel.protocol2;

import java.io.UnsupportedEncodingException;

public class Encodings {
   public static final String DEFAULT_ENCODING;
   public static final String PLAIN_ENCODING = "";
   public static final String ALT_ENCODING_C = "";
   public static final String ALT_ENCODING_D = "";
   public static final String ALT_ENCODING_E = "";
   /**
    * These ids match what encodingIdFor returns and what encodingName accepts.
    */
   public static final int ENCODING_ID_NONE = 0;
   public static final int ENCODING_ID_UTF8 = 2;
   public static final int ENCODING_ID_ALT = 3;
   public static final int ENCODING_ID_LATIN = 13;

   public static String chooseEncoding(String text) {
      return isAscii(text) ? decode("") : decode("");
   }

   public static int encodingIdFor(String text) {
      int result = 0;
      // Scans from the end and stops at the first non-ASCII character; for example, "aé" sets
      // result to 2 on the first check.
      int i = text.length();

      while(--i >= 0) {
         if (text.charAt(i) > 127) {
            result = 2;
            break;
         }
      }

      return result;
   }

   public static String encodingName(int idByte) {
      // Ids 3 and 13 share the configured encoding. Any id other than 0, 2, 3 or 13 yields null,
      // which the ById helpers turn into empty output.
      switch(idByte) {
      case 0:
         return decode("");
      case 2:
         return decode("");
      case 3:
         return OptionsHolder.encoding;
      case 13:
         return OptionsHolder.encoding;
      default:
         return null;
      }
   }

   public static String normalizeEncoding(String encoding) {
      // Returns an alternative name for each of the four compared names and null otherwise; null
      // tells the callers to skip the retry.
      if (encoding.equals(decode(""))) {
         return decode("");
      } else if (encoding.equals(decode(""))) {
         return decode("");
      } else if (encoding.equals(decode(""))) {
         return decode("");
      } else {
         return encoding.equals(decode("")) ? decode("") : null;
      }
   }

   public static String decodeBytes(byte[] data, String encoding) {
      try {
         return new String(data, encoding);
      } catch (UnsupportedEncodingException e) {
         try {
            // If the requested name is unsupported, one alternative is tried, and failing that the
            // platform default is used, so UnsupportedEncodingException does not escape.
            String fallback = normalizeEncoding(encoding);
            if (fallback != null) {
               return new String(data, fallback);
            }
         } catch (UnsupportedEncodingException e1) {
            ;
         }

         return new String(data);
      }
   }

   public static String decodeBytesById(byte[] data, int encodingId) {
      String encName = encodingName(encodingId);
      // An unknown id gives an empty string rather than decoding with a default charset.
      return encName == null ? "" : decodeBytes(data, encName);
   }

   public static byte[] encodeString(String text, String encoding) {
      try {
         return text.getBytes(encoding);
      } catch (UnsupportedEncodingException e) {
         try {
            String fallback = normalizeEncoding(encoding);
            if (fallback != null) {
               return text.getBytes(fallback);
            }
         } catch (UnsupportedEncodingException e1) {
            ;
         }

         // Same fallback order as decodeBytes: the requested name, then the normalized
         // alternative, then the platform default.
         return text.getBytes();
      }
   }

   public static byte[] encodeStringById(String text, int encodingId) {
      String encName = encodingName(encodingId);
      // An unknown id gives an empty array rather than encoding with a default charset.
      return encName == null ? new byte[0] : encodeString(text, encName);
   }

   public static boolean isAscii(String text) {
      int i = text.length();

      // Any char above 127 makes the text non-ASCII; an empty string counts as ASCII.
      while(--i >= 0) {
         if (text.charAt(i) > 127) {
            return false;
         }
      }

      return true;
   }

   /**
    * Private, because the class is used only through its static members.
    */
   private Encodings() {
   }

   // Reverses the repeating five-value XOR applied to embedded strings.
   private static String decode(String s) {
      char[] chars = s.toCharArray();
      int length = chars.length;

      for(int i = 0; i < length; i++) {
         char ch = chars[i];
         int key;
         switch(i % 5) {
         case 0:
            key = 35;
            break;
         case 1:
            key = 54;
            break;
         case 2:
            key = 33;
            break;
         case 3:
            key = 113;
            break;
         default:
            key = 68;
         }

         chars[i] = (char)(ch ^ key);
      }

      return new String(chars);
   }

   static {
      // Read once when the class is initialized, while encodingName reads OptionsHolder.encoding
      // again on each call for ids 3 and 13.
      DEFAULT_ENCODING = OptionsHolder.encoding;
   }
}
