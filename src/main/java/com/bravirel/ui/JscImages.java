/*
 * Constant relative resource paths for one service's icons; the away entry points into another
 * service's image directory.
 */
package com.bravirel.ui;

public class JscImages {

    public static final String logoImage = "images/jsc/logo.gif";
    public static final String awayImage = "images/msn/away.gif";
    public static final String mobileImage = "images/jsc/mobile.gif";

    private static final String pathPrefix = "images/jsc/";

}
