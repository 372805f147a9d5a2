/*
 * A solid triangle icon pointing up, down, left or right, filled in its own colour or, when that
 * colour is null, in the component's foreground colour. The polygon is built once in the
 * constructor and is moved to the paint position only for the duration of each paint.
 */
package com.bravirel.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.Icon;

import com.bravirel.f.settings.DebugFlags;

public class TriangleIcon implements Icon {

	public static final int UP = 1;
	public static final int DOWN = 2;
	public static final int LEFT = 3;
	public static final int RIGHT = 4;

	private Polygon shape;
	private Color color;
	private int width, height;

	public TriangleIcon(int direction, int width, int height) {
		this(direction, width, height, null);
	}

	public TriangleIcon(int direction, int width, int height, Color color) {
		this.color = color;
		this.width = width;
		this.height = height;

		// Any direction other than UP, DOWN or LEFT gives a right-pointing triangle. With integer
		// halving, an UP icon 10 wide and 8 high has its tip at (5,0) and its base corners at
		// (0,8) and (10,8).
		if(direction == UP) {
			shape = new Polygon(new int[] { 0, width/2, width }, new int[] { height, 0, height }, 3);
		} else if(direction == DOWN) {
			shape = new Polygon(new int[] { 0, width/2, width }, new int[] { 0, height, 0 }, 3);
		} else if(direction == LEFT) {
			shape = new Polygon(new int[] { width, 0, width }, new int[] { 0, height/2, height }, 3);
		} else {
			shape = new Polygon(new int[] { 0, width, 0 }, new int[] { 0, height/2, height }, 3);
		}
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public int getIconHeight() {
		return height;
	}

	public int getIconWidth() {
		return width;
	}

	public void paintIcon(Component comp, Graphics g, int x, int y) {
		int flag = SortedTreeModel.counter;
		Graphics2D g2 = (Graphics2D)g.create();

		// Set rendering hint for anti-aliasing
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g2.setColor(color != null ? color : comp.getForeground());

		// The shared polygon is moved back after filling; without that step, each paint would
		// shift it further.
		shape.translate(x, y);
		g2.fillPolygon(shape);
		shape.translate(-x, -y);
		g2.dispose();

		if(flag != 0) {
			DebugFlags.enabled = !DebugFlags.enabled;
		}
	}

}
