/*
 * A tree node that wraps one DocumentModel as its user object and never accepts children;
 * ConfigurableTree relies on this type to tell item rows from group rows.
 */
package com.bravirel.f.settingsui;

import com.bravirel.ui.DocumentModel;

import javax.swing.tree.DefaultMutableTreeNode;

@SuppressWarnings("serial")
public class LeafNode extends DefaultMutableTreeNode {
    
    public LeafNode(DocumentModel item) {
        super(item);
    }
    
    public DocumentModel getItem() {
        return (DocumentModel)userObject;
    }
    
    public boolean getAllowsChildren() {
        return false;
    }

}
