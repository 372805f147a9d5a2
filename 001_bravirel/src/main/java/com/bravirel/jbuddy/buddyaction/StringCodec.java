package com.bravirel.jbuddy.buddyaction;

import java.net.URLDecoder;

/**
 * The service keeps string preferences with %XX escapes; this gives back their text.
 */
class StringCodec {
   static String decode(String value) {
      try {
         return URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
      } catch (Exception e) {
         return value;
      }
   }
}
