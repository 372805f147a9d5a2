package com.bravirel.f.settingsui;

import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the settings tree's groups and items as plain labels, without the
 * folder and leaf icons: the tree's own buttons take their place.
 */
@SuppressWarnings("serial")
class TreeCellRenderer extends DefaultTreeCellRenderer {

    TreeCellRenderer() {
        super();
        setLeafIcon(null);
        setOpenIcon(null);
        setClosedIcon(null);
    }

}
