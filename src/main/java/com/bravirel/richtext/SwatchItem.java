/*
 * Shows one EmoticonSource's image and listens to its own mouse events to drive the owning
 * ColorMenu. Entering records this swatch as hovered, shows its preview and switches to the hover
 * color. Leaving undoes all three. Releasing restores the hovered swatch's background, clears the
 * preview, closes the open menus and fires the menu's action, leaving the hovered item set for
 * listeners to read.
 */
package com.bravirel.richtext;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.MenuSelectionManager;

import com.bravirel.emoticon.EmoticonSource;
import com.bravirel.protocol2.EndianInputStream;

public class SwatchItem extends JPanel implements MouseListener {

  /**
   * The source this swatch represents, handed back through getSnippet when it is the hovered
   * swatch.
   */
  private EmoticonSource snippet;

  private final ColorMenu owner;

  public SwatchItem(ColorMenu colormenu, EmoticonSource emoticonsource) {
    super(new BorderLayout());
    boolean flag = RichTextPane.useDefaultWriter;
    owner = colormenu;
    snippet = emoticonsource;
    // Relies on the menu's normal color already being set, since the menu builds swatches in its
    // constructor.
    setBackground(ColorMenu.getNormalColor(colormenu));
    ImageIcon imageicon = new ImageIcon(emoticonsource.getUrl());
    JLabel jlabel = new JLabel(imageicon);
    jlabel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    add(jlabel, decode(""));
    addMouseListener(this);
    if (EndianInputStream.bigEndian) {
      RichTextPane.useDefaultWriter = !flag;
      return;
    } else {
      return;
    }
  }

  public void mouseClicked(MouseEvent mouseevent) {
  }

  public void mouseEntered(MouseEvent mouseevent) {
    ColorMenu.setHoveredItem(owner, this);
    owner.updatePreview(snippet);
    setBackground(ColorMenu.getHoverColor(owner));
  }

  public void mouseExited(MouseEvent mouseevent) {
    // Clearing here makes getSelectedSnippet return null once the pointer has left every swatch.
    ColorMenu.setHoveredItem(owner, null);
    owner.updatePreview((EmoticonSource) null);
    setBackground(ColorMenu.getNormalColor(owner));
  }

  public void mousePressed(MouseEvent mouseevent) {
  }

  public void mouseReleased(MouseEvent mouseevent) {
    // The hovered item can be null if the button is released after leaving the swatch; the action
    // still fires, and the selected snippet is then null.
    if (ColorMenu.getHoveredItem(owner) != null)
      ColorMenu.getHoveredItem(owner).setBackground(ColorMenu.getNormalColor(owner));
    owner.updatePreview((EmoticonSource) null);
    // Closes the whole menu path before listeners run, so they act with the menu already
    // dismissed.
    MenuSelectionManager.defaultManager().clearSelectedPath();
    owner.fireSelected();
  }

  static EmoticonSource getSnippet(SwatchItem swatchitem) {
    return swatchitem.snippet;
  }

  // Decodes an obfuscated string literal.
  private static String decode(String s) {
    char[] cs = s.toCharArray();
    int length = cs.length;
    for (int i = 0; i < length; i++) {
      int index = i;
      char ch = cs[index];
      int key;
      // The key depends on the position modulo 5, so each character is restored by XORing it with
      // the same key again.
      switch (i % 5) {
        case 0:
          key = 95;
          break;
        case 1:
          key = 31;
          break;
        case 2:
          key = 107;
          break;
        case 3:
          key = 115;
          break;
        default:
          key = 58;
          break;
      }
      cs[index] = (char) (ch ^ key);
    }
    return new String(cs);
  }

}
