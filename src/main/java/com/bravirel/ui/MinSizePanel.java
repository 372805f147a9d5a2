package com.bravirel.ui;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 *  Custom <code>JPanel</code> returning a preferred size greater than
 *  or equal to minimum cell (i.e. frame icon) size.
 */
class MinSizePanel extends JPanel {
    private final MainFrame frame;

  /**
   *  Creates a new <code>MinSizePanel</code> instance.
   *
   * @param  frame The owning frame
   * @param  layoutManager The layout manager
   */
  MinSizePanel(MainFrame frame, LayoutManager layoutManager) {
    super(layoutManager);
      this.frame = frame;
  }

  /**
   *  This method returns at least minimum cell size.
   *
   * @return    dimension of panel
   */
  @Override
  public Dimension getPreferredSize() {
    Dimension dimension = super.getPreferredSize();
    dimension.width = Math.max(MainWindow.getCellHeight(MainFrame.getOwnerOf(frame)), 
                               dimension.width);
    dimension.height = Math.max(MainWindow.getCellWidth(MainFrame.getOwnerOf(frame)), 
                                dimension.height);

    return dimension;
  }
}
