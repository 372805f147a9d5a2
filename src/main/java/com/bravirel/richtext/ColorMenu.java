/*
 * Builds a menu whose content is a grid of image swatches, one SwatchItem per EmoticonSource, plus
 * a preview label that shows the label and first keyword of the swatch under the pointer. Swatches
 * call back into the menu through the static accessors to record the hovered item, refresh the
 * preview and swap background colors. When a swatch is released it fires this menu's action event.
 * Listeners then call getSelectedSnippet, which still sees the hovered item because release does
 * not clear it.
 */
package com.bravirel.richtext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.UIManager;

import com.bravirel.emoticon.EmoticonSource;
import com.bravirel.protocol2.EndianInputStream;

public class ColorMenu extends JMenu {

  /**
   * Holds the preview text; updatePreview writes to it, so it must exist before the first
   * updatePreview call.
   */
  private JLabel previewLabel;

  private EmoticonSource snippets[];

  /**
   * Set by a swatch on mouse enter and cleared on exit, but left in place on release, so it still
   * names the chosen swatch while fireSelected notifies listeners.
   */
  private SwatchItem hoveredItem;

  /**
   * Captured from the menu background before any swatch is built, because each SwatchItem
   * constructor reads it through getNormalColor.
   */
  private Color normalColor;

  private Color hoverColor;

  private int previewWidth;

  public ColorMenu(String s, EmoticonSource asource[]) {
    super(s);
    boolean flag = RichTextPane.useDefaultWriter;
    hoverColor = UIManager.getColor(decode(""));
    previewWidth = 150;
    normalColor = getBackground();
    // Columns are ceil(sqrt(n)) and rows grow as needed, e.g. 10 sources give 4 columns and 3
    // rows; an empty array gives zero rows and zero columns, which GridLayout rejects with an
    // IllegalArgumentException.
    JPanel gridPanel = new JPanel(new GridLayout(0, (int) Math.ceil(Math.sqrt(asource.length))));
    for (int i = 0; i < asource.length; i++) {
      gridPanel.add(new SwatchItem(this, asource[i]));
      if (flag) {
        EndianInputStream.bigEndian = !EndianInputStream.bigEndian;
        break;
      }
    }

    gridPanel.setBackground(normalColor);
    gridPanel.setOpaque(false);
    JPanel panel = new MinWidthPanel(this, new BorderLayout());
    panel.setOpaque(false);
    previewLabel = new JLabel();
    previewLabel.setHorizontalAlignment(0);
    // Sets the initial idle text; this has to follow the label's creation.
    updatePreview((EmoticonSource) null);
    previewLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3), BorderFactory.createLineBorder(UIManager.getColor(decode("")))));
    panel.add(previewLabel, decode(""));
    panel.add(gridPanel, decode(""));
    add(panel);
  }

  public int getPreviewWidth() {
    return previewWidth;
  }

  public void setPreviewWidth(int i) {
    previewWidth = i;
  }

  public EmoticonSource getSelectedSnippet() {
    // Null when the pointer is over no swatch, including after a release that happened outside
    // every swatch.
    return hoveredItem != null ? SwatchItem.getSnippet(hoveredItem) : null;
  }

  protected void fireSelected() {
    // 1001 is ActionEvent.ACTION_PERFORMED; the event carries the menu's own action command, not
    // anything from the snippet.
    fireActionPerformed(new ActionEvent(this, 1001, getActionCommand()));
  }

  protected void updatePreview(EmoticonSource emoticonsource) {
    // A null source resets the label to the idle text; otherwise the label and first keyword are
    // joined by one space.
    previewLabel.setText(emoticonsource != null ? emoticonsource.getLabel() + " " + emoticonsource.getFirstKeyword() : decode(""));
  }

  static Color getNormalColor(ColorMenu colormenu) {
    return colormenu.normalColor;
  }

  /**
   * Accepts null to mean nothing hovered and returns the value just stored.
   */
  static SwatchItem setHoveredItem(ColorMenu colormenu, SwatchItem swatchitem) {
    return colormenu.hoveredItem = swatchitem;
  }

  static Color getHoverColor(ColorMenu colormenu) {
    return colormenu.hoverColor;
  }

  static SwatchItem getHoveredItem(ColorMenu colormenu) {
    return colormenu.hoveredItem;
  }

  // Decodes an obfuscated string literal.
  private static String decode(String s) {
    char[] cs = s.toCharArray();
    int length = cs.length;
    for (int i = 0; i < length; i++) {
      int index = i;
      char ch = cs[index];
      int key;
      switch (i % 5) {
        case 0:
          key = 68;
          break;
        case 1:
          key = 101;
          break;
        case 2:
          key = 9;
          break;
        case 3:
          key = 18;
          break;
        default:
          key = 45;
          break;
      }
      cs[index] = (char) (ch ^ key);
    }
    return new String(cs);
  }

}
