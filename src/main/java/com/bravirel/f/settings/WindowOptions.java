/*
 * Holds the main window's options, filled through setters. Apart from the shared style object,
 * nothing here reads them back.
 */
package com.bravirel.f.settings;

import java.awt.Rectangle;

/**
 * The main window's title, bounds, frame style and state.
 */
public class WindowOptions {
   private String title;
   private String subtitle;
   /**
    * Bounds stay null until setBounds is called.
    */
   private Rectangle bounds;
   /**
    * Created once, and getStyle returns this same instance for changes in place.
    */
   private WindowStyle style = new WindowStyle();
   private boolean caption;
   /**
    * Resizable, visible and closable start true, and the other flags start false.
    */
   private boolean resizable = true;
   private boolean visible = true;
   private boolean maximized;
   private boolean minimized;
   private boolean closable = true;

   public void setTitle(String title) {
      this.title = title;
   }

   public void setSubtitle(String subtitle) {
      this.subtitle = subtitle;
   }

   public void setBounds(Rectangle bounds) {
      this.bounds = bounds;
   }

   public WindowStyle getStyle() {
      return style;
   }

   public void setCaption(boolean caption) {
      this.caption = caption;
   }

   public void setResizable(boolean resizable) {
      this.resizable = resizable;
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   /**
    * Maximized and minimized are separate flags, and setting one does not clear the other.
    */
   public void setMaximized(boolean maximized) {
      this.maximized = maximized;
   }

   public void setMinimized(boolean minimized) {
      this.minimized = minimized;
   }

   public void setClosable(boolean closable) {
      this.closable = closable;
   }
}
