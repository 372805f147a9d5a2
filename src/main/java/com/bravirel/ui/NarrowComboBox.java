package com.bravirel.ui;

import java.awt.Dimension;

import javax.swing.JComboBox;

class NarrowComboBox extends JComboBox {
  private final StyleToolBar owner;

  NarrowComboBox(StyleToolBar owner, Object [] items) {
    super(items);
    this.owner = owner;
  }

  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  public Dimension getPreferredSize() {
/**
* presize sets the preferred width at 115 pixels, but accepts any height
*/
    Dimension size = super.getPreferredSize();
    size.width  = 115;
    return size;
  }
}
