package com.bravirel.ui;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 *  The menu of actions of the frame.
 */
class ViewMenu extends JMenu {
    private final MainWindow mainWindow;

  /**
   *  The menu of several values of the tree.
   *
   * @param  mainWindow The window which generates this menu
   */
  public ViewMenu(final MainWindow mainWindow) {
     super(decrypt(""));
      this.mainWindow = mainWindow;
    
    LinkedList list = new LinkedList();
    list.add(MatchRule.DEFAULT);
    list.add(MatchRule.BASIC);
    list.add(MatchRule.ADVANCED);
    list.add(MatchRule.SPECIAL);
    list.add(MatchRule.EXTENDED);
    list.add(MatchRule.WILDCARD);
    list.add(MatchRule.EMPTY);
    list.add(MatchRule.NUMERIC);
    list.add(MatchRule.TEXT);
    list.add(MatchRule.CUSTOM);
    list.add(MatchRule.DATE);
    list.add(MatchRule.LIST);
    list.add(MatchRule.MAP);
    list.add(MatchRule.BOOL);
    list.add(MatchRule.GROUP);
    list.add(MatchRule.LEGACY);
    list.add(MatchRule.ROOT);

    Iterator iterator = list.iterator();

    while (iterator.hasNext()) {
      MatchRule value = (MatchRule) iterator.next();
      JMenuItem item = new JMenuItem(new ApplyValueAction(mainWindow, value));
      add(item);

      // the default entry is selected and separated from the rest
      if (value == MatchRule.DEFAULT) {
        item.setSelected(true);
        addSeparator();
        if (MainWindow.skipChecks) {
          break;
        }
      }
    }
  }

    private static String decrypt(final String str) {
        char[] cipherChars = str.toCharArray();

        for (int i = 0; i < cipherChars.length; i++) {
            int cipherKey = 0;

            switch (i % 5) { //cycle through a 5 char key
                case 0: cipherKey = 0x70; break;
                case 1: cipherKey = 0x3F; break;
                case 2: cipherKey = 0x19; break;
                case 3: cipherKey = 0x69; break;
                default: cipherKey = 0x4E; break;
            }

            cipherChars[i] ^= cipherKey; //XOR
        }

        return (new String(cipherChars));
    }

}
