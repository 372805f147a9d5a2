/*
 * Loads Swing image icons from the classpath by name and caches them. loadIcon checks iconCache
 * first, then prefixes the name with basePath, locates it through the class loader of a lazily
 * resolved resourceClass, and stores the new icon under the bare name. A later setBasePath affects
 * only names not yet cached, because cache keys omit the base path.
 */
package com.bravirel.ui;

import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.ImageIcon;

public class ImageLoader {

	public static final String signonImage = "images/signon.gif";
	public static final String signoffImage = "images/signoff.gif";
	public static final String emptyImage = "images/empty.gif";
	public static final String splashImage = "images/splash.gif";
	public static final String collapsedImage = "images/collapsed.gif";
	public static final String expandedImage = "images/expanded.gif";

    static final String pathPrefix = "";

    static String basePath = decode("");

	/**
	 * Weak keys let an entry drop once nothing else holds its name string; loadIcon then just
	 * loads it again.
	 */
	static Map iconCache = new WeakHashMap();

	/**
	 * Resolved on the first loadIcon call and reused afterwards.
	 */
	static Class resourceClass;

	public static void setBasePath(String dirName) {
		// A null directory leaves the current basePath unchanged.
		if (dirName == null) {
			return;
		}

		if (dirName.endsWith("")) {
			basePath = dirName + decode("");
		} else {
			basePath = dirName + "" + decode("");
		}
	}

	public static ImageIcon loadIcon(String iconName) {
		ImageIcon icon = (ImageIcon)iconCache.get(iconName);
		if (icon != null) {
			return icon;
		}

		String path = basePath + "" + iconName;

		if (resourceClass == null) {
			resourceClass = loadClass(decode(""));
		}
		URL iconUrl = resourceClass.getClassLoader().getResource(path);
		// A missing resource throws before anything is cached, so a later call retries the lookup.
		if (iconUrl == null) {
			throw new NullPointerException(decode("") + path);
		}
		icon = new ImageIcon(iconUrl);
		iconCache.put(iconName, icon);
		return icon;
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an error so callers need not declare it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// XOR-decodes an obfuscated string literal with a five-byte key
	private static String decode(String str) {
		char[] chars = str.toCharArray();
		for (int i = 0, k = chars.length;i < k;++i) {
			int key;
			switch (i % 5) {
				case 0: { key = 0x39; break; }
				case 1: { key = 0x3d; break; }
				case 2: { key = 0x8; break; }
				case 3: { key = 0xb; break; }
				default: { key = 0x13; break; }
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return (new String(chars));
	}

}
