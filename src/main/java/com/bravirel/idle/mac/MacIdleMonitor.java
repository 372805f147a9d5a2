/*
 * Mac idle monitor that restarts its timer whenever MacApplication reports pointer activity. start
 * and stop add and remove the same IdleResetListener with the application singleton. main runs a
 * demo with a 5-second timeout and a window whose closing exits the JVM.
 */
package com.bravirel.idle.mac;

import com.bravirel.f.settings.DebugFlags;
import com.bravirel.util.AwtMonitor;
import com.bravirel.util.Monitor;

import javax.swing.JFrame;
import javax.swing.Timer;
import javax.swing.WindowConstants;

public class MacIdleMonitor extends AwtMonitor {
    private AppEventListener listener3 = new IdleResetListener(this);

    public static void main(String[] args) throws Exception {
        int count = MacApplication.cycleCount;
        Monitor monitor = new MacIdleMonitor();
        monitor.setTimeout(5000);
        monitor.start();

        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);

        if (count != 0) DebugFlags.enabled = !DebugFlags.enabled;
    }

    @Override
    public synchronized void start() {
        super.start();
        // The first call to getInstance also starts the mouse watcher thread; it returns null on
        // unsupported platforms.
        MacApplication.getInstance().addListener(listener3);
    }

    @Override
    public synchronized void stop() {
        super.stop();
        MacApplication.getInstance().removeListener(listener3);
    }

    /**
     * Package-level accessors let IdleResetListener reach the inherited active flag and timer.
     */
    static void setActiveOf(MacIdleMonitor monitor, boolean active) {
        monitor.setActive(active);
    }

    static Timer timerOf(MacIdleMonitor monitor) {
        return monitor.timer;
    }

}
