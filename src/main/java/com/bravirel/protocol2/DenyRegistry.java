/*
 * Keeps deny entries in a TreeMap keyed by normalized name, so lookups match any spelling that
 * normalizes the same, and list returns entries in key order. Each public method except toString
 * locks on the TableBuilder given at construction. That same builder is handed to each new
 * Channel.
 */
package com.bravirel.protocol2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DenyRegistry {
   private TableBuilder lock;
   private Map channels = new TreeMap();

   DenyRegistry(TableBuilder lock) {
      this.lock = lock;
   }

   /**
    * Refuses duplicates instead of replacing them: creating the same normalized name twice returns
    * the new Channel and then null. The new entry takes its size from the builder's computeSize.
    */
   public Channel create(String name) {
      synchronized(this.lock) {
         String key = OptionsHolder.normalize(name);
         if (this.channels.containsKey(key)) {
            return null;
         } else {
            Channel ch = new Channel(this.lock, name);
            this.channels.put(key, ch);
            return ch;
         }
      }
   }

   public void clear() {
      synchronized(this.lock) {
         this.channels.clear();
      }
   }

   public boolean contains(String name) {
      synchronized(this.lock) {
         return this.channels.containsKey(OptionsHolder.normalize(name));
      }
   }

   public Channel get(String name) {
      synchronized(this.lock) {
         return (Channel)this.channels.get(OptionsHolder.normalize(name));
      }
   }

   /**
    * Returns a snapshot copy, so callers can iterate without holding the lock.
    */
   public List list() {
      synchronized(this.lock) {
         return new ArrayList(this.channels.values());
      }
   }

   public Channel remove(String name) {
      synchronized(this.lock) {
         return (Channel)this.channels.remove(OptionsHolder.normalize(name));
      }
   }

   public int size() {
      synchronized(this.lock) {
         return this.channels.size();
      }
   }

   public String toString() {
      // Only the list call takes the lock; the rest of the text is built outside it.
      return decode("") + this.list() + "";
   }

   /**
    * Unlike create, put replaces an existing entry with the same normalized name and takes no
    * lock.
    */
   void put(Channel ch) {
      this.channels.put(OptionsHolder.normalize(ch.getName()), ch);
   }

   // Reverses the repeating five-value XOR applied to embedded strings.
   private static String decode(String s) {
      char[] chars = s.toCharArray();
      int length = chars.length;

      for(int i = 0; i < length; i++) {
         char ch = chars[i];
         int key;
         // The key cycles with the index modulo 5, so index 7 uses the same key as index 2. XOR
         // with the same key twice restores a char, so decoding a decoded string returns the
         // input.
         switch(i % 5) {
         case 0:
            key = 99;
            break;
         case 1:
            key = 15;
            break;
         case 2:
            key = 16;
            break;
         case 3:
            key = 124;
            break;
         default:
            key = 78;
         }

         chars[i] = (char)(ch ^ key);
      }

      return new String(chars);
   }
}
