package com.bravirel.ui;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 *  Rebuilds the window menu each time it opens, so that titles and the
 *  active frame are current.
 */
class MenuSelectionListener implements MenuListener {
    private final WindowMenu menu;

    MenuSelectionListener(WindowMenu menu) {
        this.menu = menu;
    }

    public void menuSelected(MenuEvent e) {
        WindowMenu.rebuildMenuOf(menu);
    }

    public void menuDeselected(MenuEvent e) {
    }

    public void menuCanceled(MenuEvent e) {
    }
}
