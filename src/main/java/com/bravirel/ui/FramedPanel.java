package com.bravirel.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 *  A <code>JPanel</code> that displays a <code>JPanel</code>-contained
 *  <code>Component</code> with a <code>CaptionedBorder</code> around it.
 *  <p>
 *  Note that these components actually consist of two
 *  <code>JPanel</code>s, since a <code>CaptionedBorder</code> element needs
 *  to be separated out.
 */
public class FramedPanel extends JPanel {
  /**
   *  Contents of panel.
   */
  protected JPanel contentPanel;

  /**
   *  Panel's border.
   */
  protected CaptionedBorder border;
    private final CaptionedBorder host;

  /**
   *  Creates a new <code>FramedPanel</code> object.
   *
   * @param  host border to use
   */
  protected FramedPanel(CaptionedBorder host) {
      this.host = host; 
      border = this.host;
    contentPanel = new JPanel(new BorderLayout());

    setBorder(border);
    setLayout(null);

    add(host.component);
    add(contentPanel);
  }

  /**
   *  Returns the <code>contentPanel</code> <code>JPanel</code>.
   *
   * @return    <code>JPanel</code> component's container
   */
  public JPanel getContentPanel() {
    return contentPanel;
  }

  /**
   *  Positions the layout's components.
   */
  public void doLayout() {
    Insets insets = getInsets();
    Rectangle rect = getBounds();
    rect.x = 0;
    rect.y = 0;

    Rectangle titleBounds = border.computeTitleRect(this, rect, insets);
    host.component.setBounds(titleBounds);

    rect.x += insets.left;
    rect.y += insets.top;
    rect.width -= insets.left + insets.right;
    rect.height -= insets.top + insets.bottom;
    contentPanel.setBounds(rect);
  }

  /**
   *  Compute the preferred size based on that of the <code>contentPanel</code>.
   *
   * @return   the panel's preferred size.
   */
  public Dimension getPreferredSize() {
    Insets insets = getInsets();
    Dimension dim = new Dimension(insets.left + insets.right,
                                  insets.top + insets.bottom);
    Dimension d = contentPanel.getPreferredSize();
    dim.width += Math.max(d.width, border.getMinimumSize(this).width);
    dim.height += d.height;

    return dim;
  }
}
