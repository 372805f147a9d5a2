package com.bravirel.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 *  <code>Ctrl+I</code> in the input pane: presses the toolbar's italic button,
 *  where the toolbar has one.
 */
class SecondToolbarAction extends AbstractAction {
    private final EditorPane pane;

    SecondToolbarAction(EditorPane pane) {
        this.pane = pane;
    }

    public void actionPerformed(ActionEvent event) {
        StyleToolBar toolBar = EditorPane.getOwner(pane).inputPane;
        if (toolBar.italicButton != null) {
            toolBar.italicButton.doClick();
        }
    }
}
