/*
 * Sends the window menu's item clicks to WindowMenu's static helpers, each acting on the menu
 * given at construction.
 */
package com.bravirel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Runs the window menu's own items: bring all to front, minimize, restore.
 */
class MenuActionListener implements ActionListener {
    private final WindowMenu menu;

    MenuActionListener(WindowMenu menu) {
        this.menu = menu;
    }

    /**
     * The source is compared by identity with each of the three items in turn, so one instance can
     * serve all three; a source matching none is ignored.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == WindowMenu.bringAllItemOf(menu)) {
            WindowMenu.bringAllToFrontOf(menu);
        } else if (source == WindowMenu.minimizeItemOf(menu)) {
            WindowMenu.minimizeFrameOf(menu);
        } else if (source == WindowMenu.restoreItemOf(menu)) {
            WindowMenu.toggleRestoreOf(menu);
        }
    }
}
