/*
 * Resets the Windows idle countdown on each keyboard or mouse hook event.
 */
package com.bravirel.idle.win;

import com.jniwrapper.win32.hook.HookEventListener;
import com.jniwrapper.win32.hook.HookEventObject;

class HookResetListener implements HookEventListener {
    private final WinIdleMonitor owner;

    HookResetListener(WinIdleMonitor owner) {
        this.owner = owner;
    }

    public void onHookEvent(HookEventObject event) {
        // Clears the active flag, then restarts the timer so that it fires only after a full
        // timeout with no input.
        WinIdleMonitor.setActiveOf(owner, false);
        WinIdleMonitor.timerOf(owner).restart();
    }

}
