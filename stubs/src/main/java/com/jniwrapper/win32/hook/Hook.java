// Stand-in for com.jniwrapper.win32.hook.Hook of JNIWrapper/WinPack (proprietary, not served by
// any registry). The real one installs a system-wide Windows hook; this one catches the keyboard
// or mouse events of this program's own windows through the AWT toolkit.
package com.jniwrapper.win32.hook;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Hook {
    public static final Hook KEYBOARD = new Hook(AWTEvent.KEY_EVENT_MASK);
    public static final Hook MOUSE = new Hook(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

    private final long mask;
    private final List<HookEventListener> listeners = new CopyOnWriteArrayList<HookEventListener>();
    private boolean installed;

    private Hook(long mask) {
        this.mask = mask;
    }

    public synchronized void install() {
        if (!installed) {
            Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
                public void eventDispatched(AWTEvent event) {
                    HookEventObject e = new HookEventObject(Hook.this);
                    for (HookEventListener l : listeners) {
                        l.onHookEvent(e);
                    }
                }
            }, mask);
            installed = true;
        }
    }

    public void addListener(HookEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(HookEventListener listener) {
        listeners.remove(listener);
    }
}
