/*
 * Loads three native libraries in order when the class initializes, and records in nativeLoaded
 * whether the last load succeeded, so callers can check it before calling flashWindow.
 */
package com.bravirel.utils.win;

import java.awt.Window;

/**
 * Utility class with some native utility methods for controlling windows
 * under the MS Windows OS.
 */

public class MSWindowsUtils {

    public static final boolean nativeLoaded;
    public static int flashCount = 0;

    public static native void flashWindow(
            final Window win, final boolean invert
    );

    static {
        // A failure in either of the first two loads is ignored; only the third load decides
        // nativeLoaded.
        try {
            System.loadLibrary(xorDecode(""));
        } catch (java.lang.UnsatisfiedLinkError le) {
        }
        try {
            System.loadLibrary(xorDecode(""));
        } catch (java.lang.UnsatisfiedLinkError le) {
        }
        boolean loaded;
        try {
            System.loadLibrary(xorDecode(""));
            loaded = true;
        } catch (java.lang.UnsatisfiedLinkError le) {
            loaded = false;
            System.err.println(xorDecode("") + le.getMessage());
        }

        nativeLoaded = loaded;
    }

    /**
     * XORs character i with key[i % 5], so applying it twice returns the input.
     */
    private static String xorDecode(String inS) {
        char[] workArray = inS.toCharArray();
        char[] xOrArray = {53, 2, 57, 127, 63};
        for (int i = 0, n = 0, len = workArray.length; i < len; ++i, ++n, n %= xOrArray.length)
            workArray[i] ^= xOrArray[n];
        return new String(workArray);
    }
}
