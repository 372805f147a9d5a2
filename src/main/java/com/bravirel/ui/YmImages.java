/*
 * Constant relative resource paths for one service's icons: logo, online, offline, busy, mobile
 * and idle, all in one directory.
 */
package com.bravirel.ui;

public class YmImages {

	public static final String logoImage = "images/ym/logo.gif";

	public static final String onlineImage = "images/ym/online.gif";

	public static final String offlineImage = "images/ym/offline.gif";

	public static final String busyImage = "images/ym/busy.gif";

	public static final String mobileImage = "images/ym/mobile.gif";

	public static final String idleImage = "images/ym/idle.gif";

    private static final String pathPrefix = "images/ym/";

}
