/*
 * Runs when the monitor's Swing timer elapses, which means no hook event restarted it within the
 * timeout, and sets the monitor active.
 */
package com.bravirel.idle.win;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimerActionListener implements ActionListener {
    private final WinIdleMonitor owner;

    TimerActionListener(WinIdleMonitor owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        WinIdleMonitor.setActiveByTimer(owner, true);
    }
}
