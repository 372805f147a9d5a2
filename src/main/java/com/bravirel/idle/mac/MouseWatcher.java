/*
 * Polls the pointer position while MacApplication is running and turns movement into activity
 * events.
 */
package com.bravirel.idle.mac;

import com.apple.eawt.Application;
import com.bravirel.f.settings.DebugFlags;

import java.awt.Point;

class MouseWatcher implements Runnable {
    Application macApp;
    private final MacApplication owner;

    MouseWatcher(MacApplication owner) {
        this.owner = owner;
        macApp = Application.getApplication();
    }

    public void run() {
        int count = MacApplication.cycleCount;
        // Because polling starts from the origin, the first poll counts as activity unless the
        // pointer is exactly at (0,0).
        Point lastpt = new Point(0, 0);
        while (MacApplication.isRunning()) {
            Point pt = macApp.getMouseLocationOnScreen();
            if (!pt.equals(lastpt)) {
                lastpt = pt;
                owner.notifyActivity();
                if (count != 0) MacApplication.setIdle(true);
            } else {
                // An unchanged position marks the user idle. For example, a move seen at one poll
                // with none by the next poll, 10 seconds later, sets idle at that second poll.
                MacApplication.setIdle(true);
            }
            synchronized (this) {
                try {
                    // The wait ends early when handleQuit notifies this object. An interrupt is
                    // ignored, and the loop checks isRunning() again.
                    this.wait(10000L);
                } catch (InterruptedException ignore) {
                }
            }
            if (count != 0) break;
        }
        if (DebugFlags.enabled) {
            count++;
            MacApplication.cycleCount = count;
        }
    }

}
