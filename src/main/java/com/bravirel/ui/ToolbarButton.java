/*
 * Makes a margin-less toolbar button that can stretch to the full toolbar height and paints its
 * border only when selected, or when enabled with borderWhenEnabled set.
 */
package com.bravirel.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JButton;

class ToolbarButton extends JButton {
  static final Insets noMargin = new Insets(0, 0, 0, 0);

  ToolbarButton(Icon icon) {
    super(icon);
    addMouseListener(mouseHandler);
    setFocusPainted(false);
    setMargin(noMargin);
  }

  ToolbarButton(String text) {
    super(text);
    addMouseListener(mouseHandler);
    setFocusPainted(false);
    setMargin(noMargin);
  }

  /**
   * An unlimited maximum height lets a box-style toolbar layout stretch the button vertically,
   * while the width stays as computed.
   */
  public Dimension getMaximumSize() {
    Dimension dim = super.getMaximumSize();
    dim.height = Integer.MAX_VALUE;
    return dim;
  }

  /**
   * && binds before ||, so a selected button always gets a border, and an unselected one gets it
   * only when it is enabled and borderWhenEnabled is true.
   */
  public void paintBorder(Graphics g) {
    boolean selected = isSelected();
    if (selected || borderWhenEnabled && isEnabled())
      super.paintBorder(g);
  }

  MouseListener mouseHandler = new HoverListener(this);
  boolean borderWhenEnabled = false;
}
