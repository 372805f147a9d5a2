/*
 * Wraps the color menu's content and keeps its preferred width at 150 pixels or more, while the
 * height still comes from the layout.
 */
package com.bravirel.richtext;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class MinWidthPanel extends JPanel {

  private final ColorMenu owner;

  MinWidthPanel(ColorMenu colormenu, LayoutManager layoutmanager) {
    super(layoutmanager);
    owner = colormenu;
  }

  public Dimension getPreferredSize() {
    Dimension dimension = super.getPreferredSize();
    // A layout asking for 90 pixels becomes 150; one asking for 200 keeps 200.
    if (dimension.width < 150)
      dimension.width = 150;
    return dimension;
  }

}
