/*
 * An invisible button that ConfigurableTree places beside a leaf row; its tooltip is computed on
 * demand from the row under it. The text joins a fixed prefix with one of two suffixes, chosen by
 * whether the leaf's DocumentModel reports itself modified. The three strings are decoded once,
 * when the class loads.
 */
package com.bravirel.f.settingsui;

import com.bravirel.ui.DocumentModel;
import com.bravirel.widgets.TriangleIcon;

import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
class InfoTooltipButton extends JButton {
    
    public InfoTooltipButton(ConfigurableTree owner) {
        super();

        this.owner = owner;
        setBorder(BorderFactory.createEmptyBorder());
        setOpaque(false);
        setIcon(new TriangleIcon(TriangleIcon.DOWN, 8, 8));
    }
    
    public String getToolTipText() {
        // The button is a child of the tree, so its own position is already in tree coordinates.
        // Returning null makes Swing show no tooltip.
        TreePath path = owner.getPathForLocation(getX(), getY());
        if (path != null) {
            Object node = path.getLastPathComponent();
            if (node instanceof LeafNode) {
                DocumentModel item = ((LeafNode)node).getItem();
                return new StringBuilder(tooltipTexts[0]).append(
                    item.isModified() ? tooltipTexts[2] : tooltipTexts[1]).toString();
            }
        }
        return null;
    }
    
    // intentionally paints nothing
    public void paint(Graphics g) {
    }
    
    private final ConfigurableTree owner;
    
    /**
     * Index 0 is the prefix, index 1 the suffix for an unmodified item, and index 2 the suffix for
     * a modified one.
     */
    private static String[] tooltipTexts = new String[] {
        decode(""), decode(""), decode("") };

    // strings are stored XOR-encoded
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys picked by its index modulo five, so
        // running the routine twice gives back its input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
