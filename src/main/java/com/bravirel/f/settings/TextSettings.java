package com.bravirel.f.settings;

/**
 * A text and whether it is shown.
 */
public class TextSettings {
   private boolean shown;
   private String text;

   public void setText(boolean shown) {
      this.shown = shown;
   }

   public void setText(String text) {
      this.text = text;
   }
}
