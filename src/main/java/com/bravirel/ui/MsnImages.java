/*
 * Constant relative resource paths for one service's icons: logo, online, offline, away, busy and
 * mobile, all in one directory.
 */
package com.bravirel.ui;

public class MsnImages {

	public static final String logoImage = "images/msn/logo.gif";

	public static final String onlineImage = "images/msn/online.gif";

	public static final String offlineImage = "images/msn/offline.gif";

	public static final String awayImage = "images/msn/away.gif";

	public static final String busyImage = "images/msn/busy.gif";

	public static final String mobileImage = "images/msn/mobile.gif";

	private static final String pathPrefix = "images/msn/";

}
