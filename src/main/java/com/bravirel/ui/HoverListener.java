package com.bravirel.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 *  Listener that sets the hover state of the passed button and repaints it.
 */
class HoverListener extends MouseAdapter {
    private final ToolbarButton panel;

  /**
   *  Creates a new <code>HoverListener</code> object.
   *
   * @param  panel button to listen to
   */
  HoverListener(final ToolbarButton panel) {
      this.panel = panel;
  }

  /**
   *  Sets the hover state when the mouse enters.
   *
   * @param  me hover event triggered (nothing)
   */
  @Override
  public void mouseEntered(MouseEvent me) {
    panel.borderWhenEnabled = true;
    panel.repaint();
  }

  /**
   *  Clears the hover state when the mouse exits.
   *
   * @param  me hover event triggered (nothing)
   */
  @Override
  public void mouseExited(MouseEvent me) {
    panel.borderWhenEnabled = false;
    panel.repaint();
  }
}
