/*
 * Holds the main window's font name and size as plain settable values; the size is 12 until it is
 * set.
 */
package com.bravirel.f.settings;

/**
 * The main window's font.
 */
public class WindowStyle {
   private String fontName;
   private int fontSize = 12;

   public void setFontName(String fontName) {
      this.fontName = fontName;
   }

   public int getFontSize() {
      return fontSize;
   }

   public void setFontSize(int fontSize) {
      this.fontSize = fontSize;
   }
}
