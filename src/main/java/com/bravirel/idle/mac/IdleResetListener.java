/*
 * Adapter that reacts only to activity events and ignores About, Preferences and Quit.
 */
package com.bravirel.idle.mac;

import java.util.EventObject;

class IdleResetListener implements AppEventListener {
    private final MacIdleMonitor owner;

    IdleResetListener(MacIdleMonitor owner) {
        this.owner = owner;
    }

    public void onAbout(EventObject event) {
    }

    public void onPreferences(EventObject event) {
    }

    public void onQuit(EventObject event) {
    }

    public void onActivity() {
        // Clears the owner's active flag, then restarts its timer so the timeout countdown begins
        // again from this activity.
        MacIdleMonitor.setActiveOf(owner, false);
        MacIdleMonitor.timerOf(owner).restart();
    }

}
