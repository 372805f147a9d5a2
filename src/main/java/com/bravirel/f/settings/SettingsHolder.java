package com.bravirel.f.settings;

import java.util.prefs.Preferences;

/**
 * A chosen entry: its index, name and switch; and the display preferences
 * (text antialiasing) in its node of the user's preferences.
 */
public class SettingsHolder {
   private static final String ANTIALIASED = "antialiased";
   public static final int DEFAULT_INDEX = 0;
   private int index = DEFAULT_INDEX;
   private String name;
   private boolean value;

   public void setIndex(int index) {
      this.index = index;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setValue(boolean value) {
      this.value = value;
   }

   public Preferences getPrefs() {
      return Preferences.userNodeForPackage(SettingsHolder.class);
   }

   public boolean isAntialiased() {
      return getPrefs().getBoolean(ANTIALIASED, true);
   }
}
