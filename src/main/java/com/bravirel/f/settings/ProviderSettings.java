/*
 * Settings are created on first request and cached, so repeated calls with an equal key return the
 * same object. forProvider nests a whole ProviderSettings per provider, and getEntry keeps a
 * ProviderEntry per name.
 */
package com.bravirel.f.settings;

import java.util.HashMap;
import java.util.Map;

/**
 * The providers' settings: one set per provider, each with its entries by name.
 */
public class ProviderSettings {
   private Map providers = new HashMap();
   private Map entries = new HashMap();

   /**
    * Keys are matched by equals and hashCode, and HashMap accepts null, so a null provider gets
    * its own cached set.
    */
   public ProviderSettings forProvider(Object provider) {
      ProviderSettings settings = (ProviderSettings) providers.get(provider);
      if (settings == null) {
         settings = new ProviderSettings();
         providers.put(provider, settings);
      }
      return settings;
   }

   public ProviderEntry getEntry(String name) {
      ProviderEntry entry = (ProviderEntry) entries.get(name);
      if (entry == null) {
         entry = new ProviderEntry();
         entries.put(name, entry);
      }
      return entry;
   }
}
