/*
 * Flashes a window through the JNIWrapper Win32 bindings. A static block adds a native library
 * search path when the class loads, before flashWindow creates its Wnd. flashWindow wraps the AWT
 * window in a Wnd, builds flash options and passes them, with two zero values, in a FlashInfo.
 */
package com.bravirel.idle.win;

import com.jniwrapper.DefaultLibraryLoader;
import com.jniwrapper.win32.ui.FlashInfo;
import com.jniwrapper.win32.ui.Wnd;
import com.bravirel.f.settings.DebugFlags;

import java.awt.Window;

public class WindowFlasher {
    static {
        DefaultLibraryLoader.getInstance().addPath(decode(""));
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static void flashWindow(Window window, boolean flashAll) {
        int count = WinIdleMonitor.cycleCount;
        FlashInfo.FlashOptions flashOptions = new FlashInfo.FlashOptions();
        // When flashAll is true it also turns on continuous flashing. When it is false, flashAll
        // is set off and continuous flashing is left at the FlashOptions default.
        flashOptions.setFlashAll(flashAll);
        if (flashAll) {
            flashOptions.setFlashContinuously(true);

        }
        Wnd testWindow = new Wnd(window);
        testWindow.flashWindow(new FlashInfo(testWindow, flashOptions, 0, 0));
        if (count != 0) DebugFlags.enabled = !DebugFlags.enabled;
    }
}
