package com.bravirel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListener implements ActionListener {
    private final DatabaseNode toolbar;

    ToolbarActionListener(DatabaseNode toolbar) {
        this.toolbar = toolbar;
    }

    public void actionPerformed(ActionEvent event) {
        boolean skipChecks = MainWindow.skipChecks;

        Object source = event.getSource();
        if (toolbar.cloneItem != null
                && source == toolbar.cloneItem) {
            toolbar.promptAndOpen();
            if (!skipChecks) {
                return;
            }
        }
        if (source == toolbar.reloadItem) {
            toolbar.promptAndShowEditor();
            if (!skipChecks) {
                return;
            }
        }
        if (source == toolbar.dropItem) {
            DatabaseNode.showPropertiesDialogFor(toolbar);
            if (!skipChecks) {
                return;
            }
        }
        if (source == toolbar.exportItem) {
            DatabaseNode.promptRenameFor(toolbar);
            if (!skipChecks) {
                return;
            }
        }
        if (source == toolbar.newItem) {
            toolbar.promptAndCreate(toolbar.children.isEmpty() ? unscramble("") : ((FolderNode) toolbar.getChildAt(0))
                    .getKeyString());
            if (!skipChecks) {
                return;
            }
        }
        if (source == toolbar.renameItem) {
            toolbar.promptAndSearch();
            if (!skipChecks) {
                return;
            }
        }
        if (source == toolbar.infoItem) {
            toolbar.close();
            if (!skipChecks) {
                return;
            }
        }
        DatabaseNode.runMenuActionFor(toolbar,
                (ConfigEntry) toolbar.itemActions.get(source));
    }

    private static String unscramble(String s) {
         char chars[] = s.toCharArray();
         int n = chars.length;
         for (int i = 0; i < n; ++i) {
              chars[i] ^= (new int []{0x57, 0x12, 0x5F, 0x6E, 0x65,
              }[i % 5]);
         }
         return new String(chars);
    }

}
