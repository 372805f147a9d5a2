/*
 * Treats any click with a count of two or more on the buddy chooser's list as a choice: the list's
 * selected value is passed to the dialog as the chosen buddy, then the dialog is hidden.
 */
package com.bravirel.ui;

import com.bravirel.jbuddy.IBuddy;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener extends MouseAdapter {
    private final BuddyChooserDialog dialog;

    DoubleClickListener(BuddyChooserDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseClicked(MouseEvent e) {
        int clickCount = e.getClickCount();
        if (clickCount >= 2) {
            BuddyChooserDialog.chooseBuddy(dialog, (IBuddy) BuddyChooserDialog.buddyList(dialog)
                    .getSelectedValue());
            dialog.setVisible(false);
        }
    }
}
