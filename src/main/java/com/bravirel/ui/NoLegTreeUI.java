package com.bravirel.ui;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreePath;

/**
 * Tree drawing wrapper that paints no legs and shows the expand/contract
 * buttons only when the options allow it.
 */

// @see javax.swing.plaf.basic.BasicTreeUI
public class NoLegTreeUI extends BasicTreeUI {
	NoLegTreeUI() {
	}

	/**
	 * Draws the expand-control button if the options enable it.
	 * 
	 * @param g
	 *            the graphics to draw on
	 * @param clipBounds
	 *            the clip bounds
	 * @param insets
	 *            the tree insets
	 * @param bounds
	 *            the node bounds
	 * @param path
	 *            The path to the current node.
	 * @param row
	 *            The current row.
	 * @param isExpanded
	 *            True if the path is expanded.
	 * @param hasBeenExpanded
	 *            True if the path has been expanded.
	 * @param isLeaf
	 *            True if the path is leaf.
	 */
	// @see javax.swing.plaf.basic.BasicTreeUI#paintExpandControl(java.awt.Graphics,
	// java.awt.Rectangle, java.awt.Insets, java.awt.Rectangle,
	// javax.swing.tree.TreePath,
	// int, boolean, boolean, boolean)
	protected void paintExpandControl(Graphics g, Rectangle clipBounds,
			Insets insets, Rectangle bounds, TreePath path, int row,
			boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf) {
		if (MainWindow.settingsManager.getOptions().isExpandControlVisible()) {
			super.paintExpandControl(g, clipBounds, insets, bounds, path, row,
					isExpanded, hasBeenExpanded, isLeaf);
		}
	}

	/**
	 * Draws the Horizontal legs: disabled.
	 * 
	 * @param g
	 *            the graphics to draw on
	 * @param clipBounds
	 *            the clip bounds
	 * @param insets
	 *            the tree insets
	 * @param bounds
	 *            the node bounds
	 * @param path
	 *            The path to the current node.
	 * @param row
	 *            The current row.
	 * @param isExpanded
	 *            True if the path is expanded.
	 * @param hasBeenExpanded
	 *            True if the path has been expanded.
	 * @param isLeaf
	 *            True if the path is leaf.
	 */
	protected void paintHorizontalPartOfLeg(Graphics g, Rectangle clipBounds,
			Insets insets, Rectangle bounds, TreePath path, int row,
			boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf) {
	}

	/**
	 * Draws the Vertical legs: disabled.
	 * 
	 * @param g
	 *            the graphics to draw on
	 * @param clipBounds
	 *            the clip bounds
	 * @param insets
	 *            the tree insets
	 * @param path
	 *            The path to the current node.
	 */
	protected void paintVerticalPartOfLeg(Graphics g, Rectangle clipBounds,
			Insets insets, TreePath path) {
	}
}
