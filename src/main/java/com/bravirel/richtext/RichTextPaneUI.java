/*
 * Exposes modelChanged as public so RichTextPane.setKitOption can force the views to be rebuilt.
 */
package com.bravirel.richtext;

import javax.swing.plaf.basic.BasicTextPaneUI;

public class RichTextPaneUI extends BasicTextPaneUI {

  private final RichTextPane pane;

  public RichTextPaneUI(RichTextPane richtextpane) {
    pane = richtextpane;
  }

  public void modelChanged() {
    super.modelChanged();
  }

}
