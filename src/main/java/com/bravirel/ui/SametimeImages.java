/*
 * Constant relative resource paths for one service's icons: logo, online, offline, busy and
 * mobile, all under one shared directory.
 */
package com.bravirel.ui;

public class SametimeImages {

	public static final String logoImage = "images/sametime/logo.gif";

	public static final String onlineImage = "images/sametime/online.gif";

	public static final String offlineImage = "images/sametime/offline.gif";

	public static final String busyImage = "images/sametime/busy.gif";

	public static final String mobileImage = "images/sametime/mobile.gif";

    private static final String pathPrefix = "images/sametime/";

}
