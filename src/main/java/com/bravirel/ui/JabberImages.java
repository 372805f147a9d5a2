/*
 * Constant relative resource paths for one service's status icons; logo, offline and online are
 * 16x16 PNGs, away and busy are GIFs, and blankImage holds null instead of a path.
 */
package com.bravirel.ui;

public class JabberImages {

	public static final String logoImage = "images/jabber/logo16x16.png";

	public static final String offlineImage = "images/jabber/offline16x16.png";

	public static final String onlineImage = "images/jabber/online16x16.png";

	public static final String awayImage = "images/jabber/away.gif";

	public static final String busyImage = "images/jabber/busy.gif";

	public static final String blankImage = null;

	private static final String pathPrefix = "images/jabber/";

}
