// Stand-in for com.jniwrapper.win32.ui.Wnd of JNIWrapper/WinPack (proprietary, not served by any
// registry): a native window handle. Flashing asks for the user's attention through
// java.awt.Taskbar instead of the Windows call.
package com.jniwrapper.win32.ui;

import java.awt.Taskbar;
import java.awt.Window;

public class Wnd {
    private final Window window;

    public Wnd(Window window) {
        this.window = window;
    }

    public void flashWindow(FlashInfo info) {
        if (info.getOptions().isFlashing()) {
            Taskbar.getTaskbar().requestWindowUserAttention(window);
        }
    }
}
