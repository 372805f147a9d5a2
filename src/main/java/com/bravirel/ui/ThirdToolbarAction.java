package com.bravirel.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 *  <code>Ctrl+U</code> in the input pane: presses the toolbar's underline button,
 *  where the toolbar has one.
 */
class ThirdToolbarAction extends AbstractAction {
    private final EditorPane pane;

    ThirdToolbarAction(EditorPane pane) {
        this.pane = pane;
    }

    public void actionPerformed(ActionEvent event) {
        StyleToolBar toolBar = EditorPane.getOwner(pane).inputPane;
        if (toolBar.underlineButton != null) {
            toolBar.underlineButton.doClick();
        }
    }
}
