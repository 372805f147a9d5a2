/*
 * Gathers static helpers for Swing code: placing windows, building a wrapping read-only text, a
 * stretchable vertical separator, listing font families, and enabling or disabling a whole
 * component tree.
 */
package com.bravirel.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 *  Small helpers for windows and components.
 */
public class SwingUtils {
    /** Whether the window is the active one of the application. */
    public static boolean isActiveFrame(Window window) {
        return window.isActive();
    }

    public static void centerOnScreen(Window window) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = window.getSize();
        // Example: on a 1920x1080 screen, a 400x300 window goes to (760, 390).
        window.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
    }

    public static void centerOnComponent(Window window, Component component) {
        // getLocationOnScreen fails on a component that is not showing, so such a component, or
        // null, falls back to centering on the screen.
        if (component == null || !component.isShowing()) {
            centerOnScreen(window);
            return;
        }
        Point location = component.getLocationOnScreen();
        Dimension outer = component.getSize();
        Dimension size = window.getSize();
        // A window larger than the component gets a negative offset and overlaps it evenly on both
        // sides.
        window.setLocation(location.x + (outer.width - size.width) / 2,
                location.y + (outer.height - size.height) / 2);
    }

    /** A read-only, wrapping text for message boxes. */
    public static JComponent createTextPanel(String text) {
        // Zero rows and 30 columns: the width is fixed and the height follows the wrapped text.
        JTextArea area = new JTextArea(text, 0, 30);
        area.setEditable(false);
        area.setOpaque(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setFont(UIManager.getFont("Label.font"));
        // Sizing to the preferred size before returning fixes the wrap width, so a message box can
        // measure the text's height.
        area.setSize(area.getPreferredSize());
        return area;
    }

    public static String[] getFontFamilies() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    }

    public static JComponent createVerticalSeparator() {
        JSeparator separator = new JSeparator(JSeparator.VERTICAL);
        Dimension size = separator.getPreferredSize();
        // Only the height is unbounded, so a box layout stretches the separator vertically while
        // keeping its width.
        separator.setMaximumSize(new Dimension(size.width, Integer.MAX_VALUE));
        return separator;
    }

    /**
     * Depth-first: the component and every descendant get the same state.
     */
    public static void setEnabledRecursive(Component component, boolean enabled) {
        component.setEnabled(enabled);
        if (component instanceof Container) {
            Component[] children = ((Container) component).getComponents();
            for (int i = 0; i < children.length; ++i) {
                setEnabledRecursive(children[i], enabled);
            }
        }
    }
}
