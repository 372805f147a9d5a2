package com.bravirel.f.settings;

import java.util.HashMap;
import java.util.Map;

/**
 * The preference entries by key, and whether they are kept in order.
 */
public class PreferenceStore {
   private boolean ordering;
   private Map entries = new HashMap();

   public void setOrdering(boolean ordering) {
      this.ordering = ordering;
   }

   public EntrySettings getEntry(String key) {
      EntrySettings entry = (EntrySettings) entries.get(key);
      if (entry == null) {
         entry = new EntrySettings();
         entries.put(key, entry);
      }
      return entry;
   }
}
