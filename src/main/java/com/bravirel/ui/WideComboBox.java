package com.bravirel.ui;

import java.awt.Dimension;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

class WideComboBox extends JComboBox {
  private final SettingsPanel owner;

  WideComboBox(SettingsPanel owner, ComboBoxModel aModel) {
    super(aModel);
    this.owner = owner;
  }

  public Dimension getPreferredSize() {
/**
* presize sets the preferred width at 150 pixels, but accepts any height
*/
    Dimension size = super.getPreferredSize();
    size.width  = 150;
    return size;
  }
}
