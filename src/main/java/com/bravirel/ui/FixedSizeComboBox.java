package com.bravirel.ui;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
* utility JComboBox that has a fixed width and does not expand vertically with
* a parent panel.
*/

class FixedSizeComboBox extends JComboBox {
  private final StyleToolBar owner;

  FixedSizeComboBox(StyleToolBar owner, Object [] items) {
    super(items);
    this.owner = owner;
  }

  public Dimension getMaximumSize() {
/**
* FixedSizeComboBox has the same size in three different dimensions.
*/
    return getPreferredSize();
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }
}
