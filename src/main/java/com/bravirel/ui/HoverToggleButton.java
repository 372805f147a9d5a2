package com.bravirel.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 *  Toggle button that paints its border only when selected or hovered.
 */
class HoverToggleButton extends JToggleButton {
  /**
   *  Zero padding used in button subcomponents.
   */
  static final Insets noMargin = new Insets(0, 0, 0, 0);

  /**
   *  Listener tracking the hover state.
   */
  MouseListener hoverListener = new HoverAdapter(this);

  /**
   *  Hover state used when painting the border.
   */
  boolean hovered = false;

  /**
   *  Creates the button and installs the hover listener.
   *
   * @param  icon button icon
   */
  HoverToggleButton(Icon icon) {
    super(icon);
    addMouseListener(hoverListener);
    setFocusPainted(false);
    setMargin(noMargin);
  }

  /**
   *  This overrides <code>JComponent</code>'s getMaximumSize method
   *  to return an unlimited maximum height.
   *
   * @return a dimension containing this component's maximum width/height.
   */
  @Override
  public Dimension getMaximumSize() {
    Dimension dim = super.getMaximumSize();
    dim.height = Integer.MAX_VALUE;

    return dim;
  }

  /**
   *  Paints the border only for selected buttons or enabled hovered ones.
   *
   * @param  g Graphics environment of button
   */
  @Override
  public void paintBorder(Graphics g) {
    if (isSelected() || hovered && isEnabled()) {
      super.paintBorder(g);
    }
  }
}
