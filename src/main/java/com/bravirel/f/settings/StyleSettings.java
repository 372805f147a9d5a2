package com.bravirel.f.settings;

/**
 * Display style: colours and font, size in columns and rows, and the layout,
 * theme and skin switches.
 */
public class StyleSettings {
   private StyleColors colors = new StyleColors();
   private int columns = 10;
   private int rows = 100;
   private boolean layout;
   private boolean theme;
   private boolean skin;

   public StyleColors getColors() {
      return colors;
   }

   public void setColumns(int columns) {
      this.columns = columns;
   }

   public void setRows(int rows) {
      this.rows = rows;
   }

   public void setLayout(boolean layout) {
      this.layout = layout;
   }

   public void setTheme(boolean theme) {
      this.theme = theme;
   }

   public void setSkin(boolean skin) {
      this.skin = skin;
   }
}
