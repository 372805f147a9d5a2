/*
 * Specialises the antialiased tree for a ConfigTreeModel of group and leaf nodes. Only groups are
 * selectable, rows are painted by FlatTreeUI, and a small info button with a computed tooltip
 * follows the current leaf row. The button is registered with the shared tooltip manager only
 * while the tree is displayable.
 */
package com.bravirel.f.settingsui;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
public class ConfigurableTree extends AntialiasedTree {
    
    public ConfigurableTree() {
        super(new ConfigTreeModel());

        setCellRenderer(new TreeCellRenderer());

        tooltipButton = new InfoTooltipButton(this);
        add(tooltipButton);
    }
    
    public JButton getTooltipButton() {
        return tooltipButton;
    }
    
    public ConfigTreeModel getTypedModel() {
        return (ConfigTreeModel)super.getModel();
    }
    
    public void setModel(TreeModel model) {
        // Any other model type, null included, is ignored, which keeps the cast in getTypedModel
        // valid.
        if (model instanceof ConfigTreeModel)
            super.setModel(model);
    }

    public void addNotify() {
        super.addNotify();
        ToolTipManager.sharedInstance().registerComponent(tooltipButton);
    }

    public void removeNotify() {
        super.removeNotify();
        ToolTipManager.sharedInstance().unregisterComponent(tooltipButton);
    }

    public void updateUI() {
        // Installs FlatTreeUI whatever the current look and feel, so a look-and-feel switch keeps
        // the flat tree UI.
        setUI(new FlatTreeUI());
    }
    
    // only group is selectable
    protected boolean isSelectable(Object cell) {
        return cell instanceof GroupNode;
    }
    
    protected void onPathChanged(TreePath path) {
        boolean value = path.getLastPathComponent() instanceof LeafNode;
        tooltipButton.setVisible(value);
        if (value) {
            Rectangle r = getPathBounds(path);
            Dimension tooltipPrefSize = tooltipButton.getPreferredSize();
            // The button sits 5 pixels in from the row's left edge and is centred vertically. A
            // row at y 40 with height 20 and a button 8 high gives y 40 + (20 - 8) / 2 = 46.
            tooltipButton.setLocation(r.x + 5,
                r.y + (r.height - tooltipPrefSize.height)/2);
            tooltipButton.setSize(tooltipPrefSize);
        }
    }

    private InfoTooltipButton tooltipButton;

}
