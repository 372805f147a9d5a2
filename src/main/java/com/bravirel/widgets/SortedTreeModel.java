/*
 * A tree model that keeps children ordered by a comparator, ascending on user objects by default.
 * The constructor and setComparator re-sort the whole tree, and insertSorted first sorts the new
 * node's own subtree and then places the node by binary search among its parent's children. Each
 * re-sorted node fires nodeStructureChanged so that views refresh.
 */
package com.bravirel.widgets;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class SortedTreeModel extends DefaultTreeModel {

	public static final Comparator ASCENDING = new TreeNodeAscendingComparator();
	public static final Comparator DESCENDING = new TreeNodeDescendingComparator();

	private Comparator comparator;

	public SortedTreeModel(TreeNode root)
	{
		super(root);
		comparator = SortedTreeModel.ASCENDING;
		sort();
	}

	public synchronized Comparator getComparator()
	{
		return comparator;
	}

	public synchronized void setComparator(Comparator comparator)
	{
		// Compared by reference, so setting the same comparator again does not re-sort.
		if(comparator != this.comparator) {
			this.comparator = comparator;
			sort();
		}
	}

	public synchronized void insertSorted(MutableTreeNode newChild, MutableTreeNode parent) {
		int index =  findInsertIndex(parent, newChild);

		if(index < 0) {
			// On a hit, findInsertIndex returns the equal sibling's index and ++index puts the new
			// node after it. On a miss, children a,c with new node b give -2, so index becomes 1.
			index = -(index+1);
		} else {
			++index;
		}

		if(newChild.getChildCount() > 0) {
			sortChildrenRecursively(newChild);
		}

		insertNodeInto(newChild, parent, index);
	}

	protected int findInsertIndex(TreeNode parent, TreeNode node)
	{
		int low = 0;
		int high = parent.getChildCount() - 1;
		while(low <= high) {
			int mid = (low + high) >> 1;
			TreeNode midVal = parent.getChildAt(mid);

			int c = comparator.compare(midVal, node);

			if(c < 0) {
				low = mid + 1;
			} else if(c > 0) {
				high = mid - 1;
			} else {
				return mid;
			}
		}

		return -(low + 1);
	}

	public void sort() {
		MutableTreeNode root = (MutableTreeNode)getRoot();

		if(root != null) {
			sortChildrenRecursively(root);
		}
	}

	public void sortChildren(MutableTreeNode node) {
		sortChildren(node, false);
	}

	public void sortChildrenRecursively(MutableTreeNode node) {
		sortChildren(node, true);
	}

	protected void sortChildren(MutableTreeNode node, boolean recursive)
	{
		int childCount = node.getChildCount();

		if(childCount == 0) {
			return;
		}

		// The children are copied out before sorting because reinserting each one at index i
		// reorders the live child list during the loop.
		MutableTreeNode[] sorted = new MutableTreeNode[childCount];
		for(int i = 0; i < childCount; i++) {
			sorted[i] = (MutableTreeNode)node.getChildAt(i);
		}

		Arrays.sort(sorted, comparator);

		for(int i = 0; i < childCount; i++) {
			MutableTreeNode child = sorted[i];

			node.insert(child, i);

			if(recursive) {
				sortChildren(child, true);
			}
		}

		nodeStructureChanged(node);
	}

	public static int counter = 0;
}
