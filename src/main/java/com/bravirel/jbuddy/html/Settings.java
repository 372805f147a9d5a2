package com.bravirel.jbuddy.html;

/**
 * Flow flags of the writers; they stay false.
 */
class Settings {
    static boolean extendedMode;
    static boolean flowFlag;
}
