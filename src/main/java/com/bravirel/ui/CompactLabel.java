package com.bravirel.ui;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 *  <code>CompactLabel</code> is a <code>JLabel</code> that returns a
 *  limited preferred height.
 *
 *  <p> This class does <b><i>not</i></b> provide a method to limit its
 *  preferred height.
 */
class CompactLabel extends JLabel {
    private final ChatWindow chatWindow;

  /**
   *  Label height limit for preferred sizes.
   */
  private static final int LABEL_LIMIT = 16;

  /**
   *  Creates a new <code>CompactLabel</code> object.
   *
   * @param  chatWindow owning chat window
   * @param  text label contents
   */
  CompactLabel(final ChatWindow chatWindow, final String text) {
    super(text);
      this.chatWindow = chatWindow;
  }

  /**
   *  This overrides the method of <code>JComponent</code> to return a
   *  limited preferred size.
   *
   *  @return new preferred dimensions
   *  @see    com.bravirel.ui.CompactLabel#LABEL_LIMIT
   */
  @Override
  public Dimension getPreferredSize() {
    Dimension dim = super.getPreferredSize();
    dim.height = Math.min(LABEL_LIMIT, dim.height);

    return dim;
  }
}
