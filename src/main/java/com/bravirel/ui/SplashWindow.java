package com.bravirel.ui;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JWindow;

/**
 * Splash screen shown before the main window is open.
 */
class SplashWindow extends JWindow {
	/**
	 * Delay before the splash screen closes, in milliseconds.
	 */
	private static final int SPLASH_DELAY = 2000;

	/** The image to paint. */
	private Icon icon;

	/**
	 * Constructor loading the icon from the resource.
	 */
	SplashWindow() {
		icon = ImageLoader.loadIcon(decrypt(""));
		pack();
		SwingUtils.centerOnScreen(this);
	}

	/** Dispose of the splash screen. */
	public void dispose() {
		try {
			Thread.sleep(SPLASH_DELAY);
		} catch (InterruptedException e) {
		}
		super.dispose();
	}

	/**
	 * Reports the preferred size.
	 * 
	 * @return the size of the icon
	 */
	public Dimension getPreferredSize() {
		return new Dimension(icon.getIconWidth(), icon.getIconHeight());
	}

	/**
	 * Paints the splash image.
	 * 
	 * @param g
	 *            the graphics to draw on
	 */
	public void paint(Graphics g) {
		icon.paintIcon(this, g, 0, 0);
	}

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decrypt(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0, n = chars.length; i < n; ++i) {
			char c = chars[i];
			int k;
			switch (i % 5) {
			case 0:
				k = 65;
				break;
			case 1:
				k = 96;
				break;
			case 2:
				k = 49;
				break;
			case 3:
				k = 66;
				break;
			default:
				k = 2;
				break;
			}
			chars[i] = (char) (c ^ k);
		}
		return new String(chars);
	}
}
