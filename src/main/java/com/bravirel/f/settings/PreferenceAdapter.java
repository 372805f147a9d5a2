package com.bravirel.f.settings;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

/**
 * Hands preference changes on to onPreferenceChange; its flag is always 0.
 */
public abstract class PreferenceAdapter implements PreferenceChangeListener {
   public static int flag = 0;

   public void preferenceChange(PreferenceChangeEvent event) {
      onPreferenceChange(event);
   }

   public abstract void onPreferenceChange(PreferenceChangeEvent event);
}
