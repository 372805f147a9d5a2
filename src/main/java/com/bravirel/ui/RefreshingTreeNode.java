package com.bravirel.ui;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree node that notifies the shared tree model when its user object changes.
 */
class RefreshingTreeNode extends DefaultMutableTreeNode {
	/**
	 * the shared tree model.
	 */
	static DefaultTreeModel model;

	/**
	 * the shared tree.
	 */
	static JTree tree;

	static {
		model = MainWindow.treeModel;
		tree = MainWindow.tree;
	}

	/**
	 * Creates the node.
	 * 
	 * @param value
	 *            The user object for the node
	 * @param allowsChildren
	 *            True if the node is an container
	 */
	RefreshingTreeNode(Object value, boolean allowsChildren) {
		super(value, allowsChildren);
	}

	/**
	 * Cause the node to be redrawn.
	 * 
	 * @param nobj
	 *            the user object to change to
	 */
	public void setUserObject(Object nobj) {
		userObject = nobj;
		model.nodeChanged(this);
	}

	/**
	 * Expand this node.
	 */
	void expandNode() {
		tree.expandPath(new TreePath(getPath()));
	}

	/**
	 * Check if the node is expanded.
	 */
	boolean isNodeExpanded() {
		return tree.isExpanded(new TreePath(getPath()));
	}
}
