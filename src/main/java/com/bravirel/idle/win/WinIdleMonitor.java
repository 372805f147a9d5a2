/*
 * Windows idle monitor built on global keyboard and mouse hooks plus a Swing timer. Each hook
 * event clears the active flag and restarts the timer. If the timer elapses with no input it sets
 * the flag to true, and because Swing timers repeat by default, it sets it again each period while
 * input stays absent. start installs the hooks and starts the timer, and stop removes the listener
 * and stops the timer. A static block adds a native library search path when the class loads.
 */
package com.bravirel.idle.win;

import com.jniwrapper.DefaultLibraryLoader;
import com.jniwrapper.win32.hook.Hook;
import com.jniwrapper.win32.hook.HookEventListener;
import com.bravirel.f.settings.DebugFlags;
import com.bravirel.util.Monitor;

import javax.swing.JFrame;
import javax.swing.Timer;
import javax.swing.WindowConstants;

public class WinIdleMonitor extends Monitor {
    private HookEventListener hookListener = new HookResetListener(this);
    /**
     * Built with the timeout in effect at construction; setTimeout keeps it in step afterwards.
     */
    private Timer timer = new Timer(getTimeout(), new TimerActionListener(this));

    public static int cycleCount;

    static {
        // Runs once when the class loads, ahead of start() installing any hook.
        DefaultLibraryLoader.getInstance().addPath(decode(""));
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded) {
        // Same XOR scheme as the other decoders, with its own five keys; the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static void main(String[] args) throws Exception {
        int count = cycleCount;
        Monitor monitor = new WinIdleMonitor();
        monitor.setTimeout(5000);
        monitor.start();

        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);

        if (DebugFlags.enabled) {
            count++;
            WinIdleMonitor.cycleCount = count;
        }
    }

    /**
     * Both the first delay and the repeat delay follow the new timeout. Restarting a running timer
     * applies the new value at once instead of after the firing already pending.
     */
    public synchronized void setTimeout(int timeout) {
        super.setTimeout(timeout);
        timer.setInitialDelay(timeout);
        timer.setDelay(timeout);
        if (isRunning()) timer.restart();
    }

    public synchronized void start() {
        super.start();
        Hook.KEYBOARD.install();
        // One listener serves both hooks, so either kind of input resets the countdown.
        Hook.KEYBOARD.addListener(hookListener);
        Hook.MOUSE.install();
        Hook.MOUSE.addListener(hookListener);
        timer.start();
    }

    public synchronized void stop() {
        super.stop();
        Hook.KEYBOARD.removeListener(hookListener);
        Hook.MOUSE.removeListener(hookListener);

        timer.stop();
    }

    static void setActiveOf(WinIdleMonitor monitor, boolean active) {
        monitor.setActive(active);
    }

    static Timer timerOf(WinIdleMonitor monitor) {
        return monitor.timer;
    }

    static void setActiveByTimer(WinIdleMonitor monitor, boolean active) {
        monitor.setActive(active);
    }
}
