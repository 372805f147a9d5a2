/*
 * Constant relative resource paths for one service's status icons, one per presence state plus
 * logo and mobile, all under the single directory that pathPrefix also names.
 */
package com.bravirel.ui;

public class IcqImages {

	public static final String logoImage = "images/icq/logo.gif";

	public static final String offlineImage = "images/icq/offline.gif";

	public static final String awayImage = "images/icq/away.gif";

	public static final String naImage = "images/icq/na.gif";

	public static final String occupiedImage = "images/icq/occupied.gif";

	public static final String dndImage = "images/icq/dnd.gif";

	public static final String ffcImage = "images/icq/ffc.gif";

	public static final String hiddenImage = "images/icq/hidden.gif";

	public static final String mobileImage = "images/icq/mobile.gif";

	private static final String pathPrefix = "images/icq/";

}
