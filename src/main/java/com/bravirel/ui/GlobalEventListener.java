/*
 * Follows window events across the application and keeps the window menu's list of frames and its
 * active frame current. Dialogs and other windows that are not Frames are skipped. Opening and
 * closing a frame add and remove it, while activation and deactivation set or clear the active
 * frame and rebuild the menu. The cast assumes the listener is registered for window events only.
 */
package com.bravirel.ui;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;

/**
 *  Keeps the window menu's frames up to date from the application's window
 *  events: frames opened and closed, and the active one.
 */
class GlobalEventListener implements AWTEventListener {
    private final WindowMenu menu;

    GlobalEventListener(WindowMenu menu) {
        this.menu = menu;
    }

    public void eventDispatched(AWTEvent event) {
        Window window = ((WindowEvent) event).getWindow();
        if (!(window instanceof Frame)) {
            return;
        }
        Frame frame = (Frame) window;
        switch (event.getID()) {
        case WindowEvent.WINDOW_OPENED:
            WindowMenu.registerFrameOf(menu, frame);
            break;
        case WindowEvent.WINDOW_CLOSED:
            WindowMenu.unregisterFrameOf(menu, frame);
            break;
        case WindowEvent.WINDOW_ACTIVATED:
            WindowMenu.setActiveFrameOf(menu, frame);
            WindowMenu.rebuildMenuOf(menu);
            break;
        case WindowEvent.WINDOW_DEACTIVATED:
            // A deactivated frame leaves no active frame until the next activation event.
            WindowMenu.setActiveFrameOf(menu, null);
            WindowMenu.rebuildMenuOf(menu);
            break;
        default:
            break;
        }
    }
}
