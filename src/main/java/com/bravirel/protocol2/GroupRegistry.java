/*
 * Keeps groups in a sorted map keyed by the normalized form of their names. Every public operation
 * synchronizes on one shared builder object, which is also handed to each new Group. All lookups,
 * removals and create normalize the name first, so names that normalize the same refer to one
 * entry. The package-private put does not take the lock itself.
 */
package com.bravirel.protocol2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GroupRegistry {
   private IndexedTableBuilder lock;
   /**
    * A TreeMap keeps the keys ordered, so list returns groups sorted by normalized name.
    */
   private Map groups = new TreeMap();

   GroupRegistry(IndexedTableBuilder lock) {
      this.lock = lock;
   }

   public Group create(String name) {
      synchronized(this.lock) {
         String key = OptionsHolder.normalize(name);
         // A duplicate name returns null and leaves the existing group in place, so callers detect
         // the clash by checking for null.
         if (this.groups.containsKey(key)) {
            return null;
         } else {
            // The group keeps the name as given; only the map key is normalized.
            Group grp = new Group(this.lock, name);
            this.groups.put(key, grp);
            return grp;
         }
      }
   }

   public void clear() {
      synchronized(this.lock) {
         this.groups.clear();
      }
   }

   public boolean contains(String name) {
      synchronized(this.lock) {
         return this.groups.containsKey(OptionsHolder.normalize(name));
      }
   }

   public Group get(String name) {
      synchronized(this.lock) {
         return (Group)this.groups.get(OptionsHolder.normalize(name));
      }
   }

   public List list() {
      synchronized(this.lock) {
         // Returns a copy, so callers can iterate it after the lock is released without seeing
         // later changes.
         return new ArrayList(this.groups.values());
      }
   }

   public Group remove(String name) {
      synchronized(this.lock) {
         return (Group)this.groups.remove(OptionsHolder.normalize(name));
      }
   }

   public int size() {
      synchronized(this.lock) {
         return this.groups.size();
      }
   }

   public String toString() {
      // list takes the lock itself, so toString needs no synchronized block of its own.
      return decode("") + this.list() + "";
   }

   void put(Group grp) {
      // Keys the group by its own name, normalized, so get finds it under any name that normalizes
      // the same.
      this.groups.put(OptionsHolder.normalize(grp.getName()), grp);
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
            key = 62;
            break;
         case 1:
            key = 25;
            break;
         case 2:
            key = 66;
            break;
         case 3:
            key = 39;
            break;
         default:
            key = 45;
         }

         chars[i] = (char)(ch ^ key);
      }

      return new String(chars);
   }
}
