package com.bravirel.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 *  <code>Ctrl+B</code> in the input pane: presses the toolbar's bold button,
 *  where the toolbar has one.
 */
class FirstToolbarAction extends AbstractAction {
    private final EditorPane pane;

    FirstToolbarAction(EditorPane pane) {
        this.pane = pane;
    }

    public void actionPerformed(ActionEvent event) {
        StyleToolBar toolBar = EditorPane.getOwner(pane).inputPane;
        if (toolBar.boldButton != null) {
            toolBar.boldButton.doClick();
        }
    }
}
