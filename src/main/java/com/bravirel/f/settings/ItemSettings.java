/*
 * Holds an item's settings, which its setters fill and nothing here reads back.
 */
package com.bravirel.f.settings;

/**
 * An item: name, default value, width, hint and description, and its switches.
 */
public class ItemSettings {
   /**
    * Set by the boolean overload of setName, which changes only this flag and leaves the name
    * string alone.
    */
   private boolean named;
   private String name;
   private String defaultValue;
   private int width;
   private String hint;
   /**
    * An item starts enabled until setEnabled(false) is called.
    */
   private boolean enabled = true;
   private String description;

   public void setName(boolean named) {
      this.named = named;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setDefault(String defaultValue) {
      this.defaultValue = defaultValue;
   }

   public void setWidth(int width) {
      this.width = width;
   }

   public void setHint(String hint) {
      this.hint = hint;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public void setDescription(String description) {
      this.description = description;
   }
}
