/*
 * Holds the style's colours and font settings. The colours and family stay null until set.
 */
package com.bravirel.f.settings;

import java.awt.Color;

/**
 * Colours and font of the display style.
 */
public class StyleColors {
   private Color foreground;
   private Color background;
   private boolean fontShown;
   private String fontFamily;
   /**
    * Font size is 12 until setFontSize changes it.
    */
   private int fontSize = 12;
   private boolean borderStyle;
   private boolean highlight;

   public void setForeground(Color foreground) {
      this.foreground = foreground;
   }

   public void setBackground(Color background) {
      this.background = background;
   }

   /**
    * This boolean overload sets only fontShown and leaves the family unchanged.
    */
   public void setFontFamily(boolean fontShown) {
      this.fontShown = fontShown;
   }

   public void setFontFamily(String fontFamily) {
      this.fontFamily = fontFamily;
   }

   public int getFontSize() {
      return fontSize;
   }

   public void setFontSize(int fontSize) {
      this.fontSize = fontSize;
   }

   public void setBorderStyle(boolean borderStyle) {
      this.borderStyle = borderStyle;
   }

   public void setHighlight(boolean highlight) {
      this.highlight = highlight;
   }
}
