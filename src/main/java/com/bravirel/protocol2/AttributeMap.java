/*
 * Holds attributes in a hash map keyed by identity tokens, along with an integer flag word and the
 * time of construction in milliseconds. Values go in through put, putBoolean and putInt and come
 * out through the typed getters, which cast whatever is stored. A key must therefore be read with
 * the getter that matches how it was written.
 */
package com.bravirel.protocol2;

import java.util.HashMap;
import java.util.Map;

class AttributeMap {
   /**
    * Each key is a distinct Object with default equals and hashCode, so lookups match by identity
    * and no two keys collide.
    */
   static final Object KEY_A = new Object();
   static final Object KEY_B = new Object();
   static final Object KEY_C = new Object();
   static final Object KEY_D = new Object();
   static final Object KEY_E = new Object();
   static final Object KEY_F = new Object();
   static final Object KEY_G = new Object();
   static final Object KEY_H = new Object();
   static final Object KEY_I = new Object();
   static final Object KEY_J = new Object();
   static final Object KEY_K = new Object();
   static final Object KEY_L = new Object();
   static final Object KEY_M = new Object();
   static final Object KEY_N = new Object();
   static final Object KEY_O = new Object();
   static final Object KEY_P = new Object();
   /**
    * A raw HashMap accepts null values, so has can return true where get returns null.
    */
   private Map values = new HashMap();
   private int flags;
   private long createdAt;

   AttributeMap() {
      // Captured once at construction; nothing in this class updates it afterwards.
      this.createdAt = System.currentTimeMillis();
   }

   public String toString() {
      return decode("") + this.values + "";
   }

   long getCreatedAt() {
      return this.createdAt;
   }

   int getFlags() {
      return this.flags;
   }

   void setFlags(int flags) {
      this.flags = flags;
   }

   boolean has(Object key) {
      return this.values.containsKey(key);
   }

   Object get(Object key) {
      return this.values.get(key);
   }

   boolean getBoolean(Object key) {
      // Unboxing throws NullPointerException for an absent key and ClassCastException for a value
      // stored as another type.
      return (Boolean)this.values.get(key);
   }

   int getInt(Object key) {
      // Same rule as getBoolean: an absent key throws NullPointerException, and a non-Integer
      // value throws ClassCastException.
      return (Integer)this.values.get(key);
   }

   String getString(Object key) {
      // An absent key returns null here rather than throwing, because no unboxing takes place.
      return (String)this.values.get(key);
   }

   void put(Object key, Object value) {
      this.values.put(key, value);
   }

   void putBoolean(Object key, boolean value) {
      this.values.put(key, new Boolean(value));
   }

   void putInt(Object key, int value) {
      this.values.put(key, new Integer(value));
   }

   // Reverses the repeating five-value XOR applied to embedded strings.
   private static String decode(String s) {
      char[] chars = s.toCharArray();
      int length = chars.length;

      // XOR is its own inverse, so the same key sequence restores the input; position i uses key
      // index i % 5, so index 7 uses the third key.
      for(int i = 0; i < length; i++) {
         char ch = chars[i];
         int key;
         switch(i % 5) {
         case 0:
            key = 109;
            break;
         case 1:
            key = 105;
            break;
         case 2:
            key = 57;
            break;
         case 3:
            key = 21;
            break;
         default:
            key = 28;
         }

         chars[i] = (char)(ch ^ key);
      }

      return new String(chars);
   }
}
