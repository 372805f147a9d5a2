package com.bravirel.f.settings;

/**
 * A shortcut key and whether it is on.
 */
public class ShortcutSettings {
   private boolean enabled;
   private String key;

   public void setKey(boolean enabled) {
      this.enabled = enabled;
   }

   public void setKey(String key) {
      this.key = key;
   }
}
