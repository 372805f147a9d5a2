package com.bravirel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 *  The <code>ListPopupMenu</code> is a <code>JPopupMenu</code>-derived
 *  class providing a popup menu listing the database nodes of an index.
 */
class ListPopupMenu extends JPopupMenu
    implements ActionListener, PopupMenuListener {
  /**
   *  Menu item shown at the top of the menu.
   */
  JMenuItem headerItem;

  /**
   *  Identifies the node which this popup corresponds to.
   */
  int index;
  private final MainWindow mainWindow;

  /**
   *  Constructs a <code>ListPopupMenu</code> for the given index.
   *
   * @param  mainWindow owning window
   * @param  index  where node should be displayed in list
   */
  ListPopupMenu(final MainWindow mainWindow, int index) {
      this.mainWindow = mainWindow;
    this.index = index;
    headerItem = new JMenuItem(decrypt(""));
    headerItem.addActionListener(this);
    addPopupMenuListener(this);
  }

  /**
   *  Shows the update dialog when the header item is chosen.
   *
   * @param  event the action to perform
   */
  public void actionPerformed(ActionEvent event) {
    if (event.getSource() == headerItem) {
      mainWindow.showUpdateDialog(index);
    }
  }

  /**
   *  Builds the menu structure needed.
   *
   * @param  pce event to ignore
   */
  public void popupMenuWillBecomeVisible(PopupMenuEvent pce) {
    // database nodes for this index
    List nodes = MainWindow.rootNode.getDatabaseNodes(index);
    removeAll();
    add(headerItem);

    if (!(nodes.isEmpty())) {
      addSeparator();
    }

    Iterator iterator = nodes.iterator();
    while(iterator.hasNext()) {
      add(((DatabaseNode) iterator.next()).menu);
      if (MainWindow.skipChecks) {
        break;
      }
    }
  }

  /**
   *  Nothing.
   *
   * @param  pce event to ignore
   */
  public void popupMenuCanceled(PopupMenuEvent pce) {
  }

  /**
   *  Nothing.
   *
   * @param  pce event to ignore
   */
  public void popupMenuWillBecomeInvisible(PopupMenuEvent pce) {
  }

    private static String decrypt(final String str) {
        char[] cipherChars = str.toCharArray();

        for (int i = 0; i < cipherChars.length; i++) {
            int cipherKey = 0;

            switch (i % 5) { //cycle through a 5 char key
                case 0: cipherKey = 0x4A; break;
                case 1: cipherKey = 0x16; break;
                case 2: cipherKey = 0x04; break;
                case 3: cipherKey = 0x78; break;
                default: cipherKey = 0x52; break;
            }

            cipherChars[i] ^= cipherKey; //XOR
        }

        return (new String(cipherChars));
    }

}
