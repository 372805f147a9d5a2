/*
 * Constant relative resource paths for one service's icons; the away and mobile entries point into
 * other services' image directories.
 */
package com.bravirel.ui;

public class AimImages {

    public static final String logoImage = "images/aim/logo.gif";
    public static final String awayImage = "images/msn/away.gif";
    public static final String mobileImage = "images/ym/mobile.gif";

    private static final String pathPrefix = "images/aim/";

}
