/*
 * Menu action that applies a MatchRule's size to the shared account tree, starting each time from
 * the look-and-feel tree font.
 */
package com.bravirel.ui;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.UIManager;

/**
 *  Sets the font size of the account tree.
 */
class ApplyValueAction extends AbstractAction {
    private final MainWindow owner;
    private final MatchRule rule;

    ApplyValueAction(MainWindow owner, MatchRule rule) {
        super(rule.getLabel());
        this.owner = owner;
        this.rule = rule;
    }

    public void actionPerformed(ActionEvent event) {
        Font font = UIManager.getFont("Tree.font");
        // A size of 0 keeps the default tree font; a size of 14 derives a 14-point copy of it.
        if (rule.size != 0) {
            font = font.deriveFont((float) rule.size);
        }
        MainWindow.tree.setFont(font);
    }
}
