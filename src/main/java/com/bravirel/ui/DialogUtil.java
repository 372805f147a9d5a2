package com.bravirel.ui;

/**
 *  The window helpers under the name the dialogs use.
 */
public class DialogUtil extends SwingUtils {
}
