package com.bravirel.f.settings;

/**
 * A preference entry: its label, whether the label is shown, and whether it is on.
 */
public class EntrySettings {
   private boolean labelShown;
   private boolean enabled = true;
   private String label;

   public void setLabel(boolean labelShown) {
      this.labelShown = labelShown;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public void setLabel(String label) {
      this.label = label;
   }
}
