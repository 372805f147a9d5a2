/*
 * Makes a borderless icon button that shows a faded copy of its icon until the pointer rolls over
 * it, and then shows the full icon.
 */
package com.bravirel.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;

class FadedIconButton extends JButton {
  /**
   * Draws the image onto a transparent ARGB buffer with SRC_OVER at alpha fade, which scales each
   * pixel's alpha; with fade 0.6 an opaque pixel ends near 153 of 255.
   */
  static Image fadeImage(Image image, float fade) {
    int imgWid = image.getWidth(null);
    int imgHi = image.getHeight(null);
    BufferedImage bimg =
            new BufferedImage(imgWid, imgHi, BufferedImage.TYPE_INT_ARGB);

    Graphics2D g = bimg.createGraphics();
    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fade));
    g.drawImage(image, 0, 0, null);

    return bimg;
  }

  FadedIconButton(ImageIcon icon) {
    this(icon, 0.6f);
  }

  FadedIconButton(ImageIcon icon, float fade) {
    super(new ImageIcon(fadeImage(icon.getImage(), fade)));
    setBorder(BorderFactory.createEmptyBorder(0, 0, 1, 1));
    setRolloverIcon(icon);
    setBorderPainted(false);
    setContentAreaFilled(false);
    setFocusPainted(false);
  }


  /**
   * Returns the stored point, and null while none is set, in which case Swing picks its default
   * tooltip position.
   */
  public Point getToolTipLocation(MouseEvent e) {
    return tooltipLocation;
  }


  void setTooltipLocation(Point location) {
    tooltipLocation = location;
  }
  Point tooltipLocation;
}
