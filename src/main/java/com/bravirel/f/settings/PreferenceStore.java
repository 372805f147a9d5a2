package com.bravirel.f.settings;

import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

/**
 * The preference entries by key, and whether they are kept in order; its
 * node of the user's preferences, with one child node per entry.
 */
public class PreferenceStore {
   private static final String ENABLED = "enabled";
   private boolean ordering;
   private Preferences node;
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

   public Preferences getNode() {
      if (node == null) {
         node = Preferences.userNodeForPackage(PreferenceStore.class);
      }
      return node;
   }

   public PreferenceStore getChild(String name) {
      PreferenceStore child = new PreferenceStore();
      child.node = getNode().node(name);
      return child;
   }

   public boolean isEnabled() {
      return getNode().getBoolean(ENABLED, false);
   }

   public void setEnabled(boolean enabled) {
      getNode().putBoolean(ENABLED, enabled);
   }
}
