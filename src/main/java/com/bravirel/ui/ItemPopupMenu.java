package com.bravirel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import com.bravirel.protocol.EntryFile;
import com.bravirel.protocol.ManagedSession;
import com.bravirel.protocol.AccountSession;

/**
 *  The <code>ItemPopupMenu</code> is a <code>JPopupMenu</code>-derived
 *  class providing a popup menu for the selected entry of the tree.
 */
class ItemPopupMenu extends JPopupMenu
    implements ActionListener, PopupMenuListener {
  /**
   *  Menu item for opening the selected entry.
   */
  JMenuItem editItem;

  /**
   *  Menu item for loading the selected entry from a local session.
   */
  JMenuItem debugItem;

  /**
   *  Menu item for removing the selected entry.
   */
  JMenuItem renameItem;

  /**
   *  Menu item calling the selected entry's rename.
   */
  JMenuItem reloadItem;

  /**
   *  Menu item for opening the editor of the selected entry.
   */
  JMenuItem toggleItem;

  /**
   *  The kind of session built the <code>ItemPopupMenu</code>.
   */
  int kind;

  /**
   *  Whether menu is currently busy.
   */
  boolean busy;
  private final MainWindow mainWindow;

  /**
   *  Constructs a <code>ItemPopupMenu</code> based on the type of protocol
   *  connection.
   *
   * @param  mainWindow owning window
   * @param  kind  session protocol connection's identity
   */
  ItemPopupMenu(final MainWindow mainWindow, final int kind) {
      this.mainWindow = mainWindow;
    busy = false;
    this.kind = kind;
    editItem = new JMenuItem(decrypt(""));
    editItem.addActionListener(this);

    if ((kind == 10) && 
        Boolean.getBoolean(decrypt(""))) {
      debugItem = new JMenuItem(decrypt(""));
      debugItem.addActionListener(this);
    }

    if (ProfileRegistry.supportsFeature(kind)) {
      toggleItem = new JMenuItem(decrypt(""));
      toggleItem.addActionListener(this);
    }

    renameItem = new JMenuItem(decrypt(""));
    renameItem.addActionListener(this);
    reloadItem = new JMenuItem(decrypt(""));
    reloadItem.addActionListener(this);
    addPopupMenuListener(this);
  }

  /**
   *  Performs the operation of the chosen menu item on the selected entry.
   *
   * @param  event the event performed
   */
  public void actionPerformed(ActionEvent event) {
    boolean skipChecks = MainWindow.skipChecks;
    Object sourceObject = event.getSource();

    if (sourceObject == toggleItem) {
      // obtain the currently selected folder
      EntryNode folderNode = mainWindow.getSelectedFolder();
      // sanity check
      if (folderNode == null) {
        return;
      }

      folderNode.getTree()
                .openEditor(folderNode.getEntry().getContact());
      if (!skipChecks) {
        return;
      }
    }

    if (sourceObject == debugItem) {
      // obtain the currently selected folder
      EntryNode folderNode = mainWindow.getSelectedFolder();
      // sanity check
      if (folderNode == null) {
        return;
      }

      try {
        AccountSession sessionNode = folderNode.getTree().getDatabase();

        if ((sessionNode.getState() == 10) && 
            Boolean.getBoolean(decrypt("")) && 
            (folderNode.getEntry().getStatus() == 2)) {
          ((EntryFile) sessionNode).load(folderNode.getEntry().getContact());
        }
        return;
      } catch (Exception exception) {
        if (!skipChecks) {
          return;
        }
      }
    }

    if (sourceObject == renameItem) {
      // obtain the currently selected folder
      EntryNode folderNode = mainWindow.getSelectedFolder();
      // sanity check
      if (folderNode == null) {
        return;
      }

      String key = folderNode.getOwnerFolder().getKeyString();
      String value = folderNode.getEntry().getContact();
      AccountSession co = folderNode.getTree().getDatabase();
      co.getContacts()
        .remove(key, value);

      saveChanges: {
        try {
          folderNode.getTree().getDatabase().removeContact(value, key);

          int state = co.getState();

          if (state == 10) {
            ((EntryFile) co).save();
            if (!skipChecks) {
              break saveChanges;
            }
          }

          if (state == 20) {
            ((ManagedSession) co).connectSession();
          }
        } catch (Exception exception) {
        }
      }

      folderNode.getOwnerFolder()
       .removeEntry(folderNode.getEntry());
      if (!skipChecks) {
        return;
      }
    }

    if (sourceObject == editItem) {
      // obtain the currently selected folder
      EntryNode folderNode = mainWindow.getSelectedFolder();
      // sanity check
      if (folderNode == null) {
        return;
      }

      // open folder
      mainWindow.openFolder(folderNode);
      if (!skipChecks) {
        return;
      }
    }

    if (sourceObject == reloadItem) {
      EntryNode folderNode = mainWindow.getSelectedFolder();

      if (folderNode != null) {
        folderNode.rename();
      }
    }
  }

  /**
   *  Rebuilds the menu items before the menu is shown.
   *
   * @param  pce event to ignore
   */
  public void popupMenuWillBecomeVisible(PopupMenuEvent pce) {
    removeAll();
    add(editItem);

    if (toggleItem != null) {
      add(toggleItem);
    }

    if (debugItem != null) {
      add(debugItem);
    }

    add(reloadItem);
    addSeparator();
    add(renameItem);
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
                case 0: cipherKey = 0x16; break;
                case 1: cipherKey = 0x02; break;
                case 2: cipherKey = 0x1E; break;
                case 3: cipherKey = 0x62; break;
                default: cipherKey = 0x3C; break;
            }

            cipherChars[i] ^= cipherKey; //XOR
        }

        return (new String(cipherChars));
    }

}
