/*
 * Paints an etched frame whose top line runs behind a caption component, and reports the insets
 * and sizes a layout needs to place that caption, which is a real component and is not drawn here.
 */
package com.bravirel.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

/**
 *  An etched border with a component (a label or a check box) as its
 *  caption, laid out by <code>FramedPanel</code>.
 */
public class CaptionedBorder extends AbstractBorder {
    private static final int GAP = 2;
    private static final int INDENT = 5;

    JComponent component;
    private final Border border = BorderFactory.createEtchedBorder();

    public CaptionedBorder(JComponent component) {
        this.component = component;
    }

    public Insets getBorderInsets(Component c) {
        Insets insets = border.getBorderInsets(c);
        // The top inset holds the whole caption: an etched top of 2 and a caption 16 high give 16
        // + GAP = 18.
        int top = Math.max(insets.top, component.getPreferredSize().height);
        return new Insets(top + GAP, insets.left + GAP, insets.bottom + GAP, insets.right + GAP);
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // Moving the frame down by half the caption height runs its top line through the caption's
        // middle.
        int offset = component.getPreferredSize().height / 2;
        border.paintBorder(c, g, x, y + offset, width, height - offset);
    }

    Rectangle computeTitleRect(Component c, Rectangle rect, Insets insets) {
        Dimension size = component.getPreferredSize();
        return new Rectangle(rect.x + INDENT, rect.y, size.width, size.height);
    }

    Dimension getMinimumSize(Component c) {
        Insets insets = getBorderInsets(c);
        // The caption's width plus INDENT on both sides.
        return new Dimension(INDENT * 2 + component.getPreferredSize().width,
                insets.top + insets.bottom);
    }
}
