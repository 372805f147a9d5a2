/*
 * Compares tree nodes by their user objects' compareTo; if either argument is not a
 * DefaultMutableTreeNode, or a's user object is not Comparable, a sorts first.
 */
package com.bravirel.widgets;

import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;

class TreeNodeAscendingComparator implements Comparator {
	public int compare(Object a, Object b) {
		if(a instanceof DefaultMutableTreeNode && b instanceof DefaultMutableTreeNode) {
			Object aUsr = ((DefaultMutableTreeNode)a).getUserObject();
			if(aUsr instanceof Comparable) {
				return ((Comparable)aUsr).compareTo(((DefaultMutableTreeNode)b).getUserObject());
			}
		}

		return -1;
	}
}
