package com.bravirel.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.tree.TreeCellRenderer;

import com.bravirel.protocol.ContactStatus;
import com.bravirel.protocol.AccountSession;

/**
 *  Improved state based tree cell renderer.
 */
class TreeNodeRenderer extends JLabel implements TreeCellRenderer {
  /**
   *  {@inheritDoc}
   *  <br>
   *  This overrides the method of <code>JComponent</code> to give
   *  enough space for the icon.
   *
   *  @see JComponent#getPreferredSize
   *  @return the prefered dimensions of the renderer
   */
  @Override
  public Dimension getPreferredSize() {
    Dimension dim = super.getPreferredSize();
    dim.width += getIconTextGap();
    return dim;
  }

  /**
   *  Returns the component used for drawing the cell. This method is used to
   *  configure the renderer appropriately before drawing.
   *
   * @param  tree the <code>JTree</code> that is asking the renderer to draw;
   *
   * @param  value the value returned by <code>tree.getCellValue</code>
   *
   * @param  selected true if the node is selected
   *
   * @param  expanded true if the node is in the expanded state
   *
   * @param  leaf true if the node is a leaf node
   *
   * @param  row an integer specifying the display row, where 0 is
   *             the first row in the display beginning at the top of the tree
   *
   * @param  focused true if the node has the focus
   *
   * @return the <code>Component</code> that the renderer uses to draw
   * the value
   */
  public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                boolean selected,
                                                boolean expanded, boolean leaf,
                                                int row, boolean focused) {
    boolean skipChecks = MainWindow.skipChecks;
    Color fg = tree.getForeground();
    Font font = tree.getFont().deriveFont(Font.PLAIN);
    // Compute icon filename from node state
    String iconName = decrypt("");

    nodeState: {
      if (value instanceof FolderNode) {
        // draw this node as folder
        font = font.deriveFont(expanded ? Font.BOLD : Font.PLAIN);
        iconName = expanded ? decrypt("") : decrypt("");
        if (!skipChecks) {
          break nodeState;
        }
      }

      if (value instanceof ChildrenNode) {
        // draw this node as children
        fg = UIManager.getColor(decrypt(""));
        font = font.deriveFont(expanded ? Font.BOLD : Font.PLAIN);
        iconName = expanded ? decrypt("") : decrypt("");
        if (!skipChecks) {
          break nodeState;
        }
      }

      if (value instanceof EntryNode) {
        final EntryNode node = (EntryNode)value;
        ContactStatus entry = node.getEntry();
        AccountSession sco = node.getTree().getDatabase();
        int state = sco.getState();
        int kind = entry.getStatus();

        entryColor: {
          if (kind == 0) {
            fg = UIManager.getColor(decrypt(""));
            font = font.deriveFont(Font.ITALIC);
            if (!skipChecks) {
              break entryColor;
            }
          }

          if (kind == 3 || 
              ((state == 10 || state == 40) && 
               (entry.getCount() > 0))) {
            fg = UIManager.getColor(decrypt(""));
          }
        }

        if (node.removalPending) {
          // draw this as an entry pending removal
          iconName = decrypt("");
          if (!skipChecks) {
            break nodeState;
          }
        }

        if (node.showPending) {
          // draw this as an entry pending display
          fg = tree.getForeground();
          font = font.deriveFont(Font.BOLD);
          iconName = decrypt("");
          if (!skipChecks) {
            break nodeState;
          }
        }

        if (entry.isIdentity()) {
          // draw this as an identity
          iconName = ProfileRegistry.getProfile(state).id;
          if (!skipChecks) {
            break nodeState;
          }
        }

        // draw this node as entry
        iconName = ProfileRegistry.getProfile(state).getEntry(kind).value;
        if (!skipChecks) {
          break nodeState;
        }
      }

      if (value instanceof DatabaseNode) {
        AccountSession sco = ((DatabaseNode) value).getDatabase();
        int state = sco.getState();
        font = font.deriveFont(expanded ? Font.BOLD : Font.PLAIN);
        iconName = ProfileRegistry.getProfile(state).root;
      }
    }

    // Setup the background and the border
    Border border;

    if (selected) {
      // draw this background and border as selected
      Border selectedBorder = BorderFactory.createLineBorder(focused ? tree.getForeground()
                                                      : UIManager.getColor(
                                                                           decrypt(
                                                                                   "")));
      this.setOpaque(true);
      this.setBackground(UIManager.getColor(decrypt("")));
      this.setBorder(selectedBorder);
      fg = UIManager.getColor(decrypt(""));
      if (skipChecks) {
        // draw this background and border as not selected
        border = BorderFactory.createEmptyBorder(1, 1, 1, 1);
        this.setOpaque(false);
        this.setBorder(border);
      }
    } else {
      // draw this background and border as not selected
      border = BorderFactory.createEmptyBorder(1, 1, 1, 1);
      this.setOpaque(false);
      this.setBorder(border);
    }

    String s = ((DetailTree) tree).convertValueToText(value, selected, expanded,
                                                      leaf, row, focused);

    setText(s);
    setFont(font);
    setForeground(fg);
    setIcon(ImageLoader.loadIcon(iconName));

    return this;
  }

    private static String decrypt(final String str) {
        char[] cipherChars = str.toCharArray();

        for (int i = 0; i < cipherChars.length; i++) {
            int cipherKey = 0;

            switch (i % 5) { //cycle through a 5 char key
                case 0: cipherKey = 0x6D; break;
                case 1: cipherKey = 0x26; break;
                case 2: cipherKey = 0x37; break;
                case 3: cipherKey = 0x27; break;
                default: cipherKey = 0x52; break;
            }

            cipherChars[i] ^= cipherKey; //XOR
        }

        return (new String(cipherChars));
    }

}
