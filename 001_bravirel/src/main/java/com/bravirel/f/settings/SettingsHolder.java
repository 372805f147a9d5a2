package com.bravirel.f.settings;

/**
 * A chosen entry: its index, name and switch.
 */
public class SettingsHolder {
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
}
