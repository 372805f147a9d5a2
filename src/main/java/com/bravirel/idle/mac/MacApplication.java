/*
 * Lazily created singleton that joins the Apple application menu to a background mouse watcher and
 * passes their events to registered AppEventListeners. The constructor registers for About,
 * Preferences and Quit and starts a MouseWatcher thread. That thread calls notifyActivity when the
 * pointer moves and setIdle(true) when it does not. The static idle and running flags are shared
 * with that thread, and handleQuit clears running and wakes the watcher so its loop ends.
 */
package com.bravirel.idle.mac;

import com.apple.cocoa.application.NSApplication;
import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.bravirel.util.PlatformCheck;

import java.util.Enumeration;
import java.util.Vector;

public class MacApplication
        extends ApplicationAdapter {
    private final static long pollIntervalMillis = 10000;

    private Vector listeners = new Vector();
    /**
     * Starts true and is written from more than one thread: the watcher sets it on each poll
     * without pointer movement, and notifyActivity clears it.
     */
    private static boolean idle = true;
    private static boolean running;
    private static boolean initialized;

    private static int attentionRequestId;
    public static int cycleCount;
    private static String[] messages = new String[]{
            decode(""),
            decode(""),
            decode("")
    };
    private MouseWatcher watcher;

    private static MacApplication instance = null;

    /**
     * Both Exception and Error are caught, so a failure in the Apple classes, such as a linkage
     * error, is printed rather than thrown. If the failure comes before startWatcher, running
     * stays false and no watcher exists.
     */
    private MacApplication() {
        if (PlatformCheck.isSupported()) {
            try {
                Application application = Application.getApplication();
                application.addApplicationListener(this);
                application.setEnabledPreferencesMenu(true);
                // Must be set before the watcher starts, because MouseWatcher.run loops only while
                // isRunning() is true.
                running = true;
                startWatcher();
            } catch (Exception e) {
                System.err.println(messages[0] + e.getMessage());
            } catch (Error e) {
                System.err.println(messages[1] + e.getMessage());
            }
        }
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded) {
        // Each character is XORed with a key picked by its index modulo 5, so indexes 0 and 5
        // share a key, and running the routine twice returns the input. The result is interned, so
        // each distinct value is one shared instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private void startWatcher() {
        // The field keeps the Runnable because handleQuit synchronizes on it to wake the polling
        // thread.
        watcher = new MouseWatcher(this);
        Thread watcherThread = new Thread(watcher);
        watcherThread.start();
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards. On an
     * unsupported platform it returns null, so callers must run only where the platform is
     * supported.
     */
    public static MacApplication getInstance() {
        if (PlatformCheck.isSupported()) {
            if (instance == null) {
                instance = new MacApplication();
            }
            return instance;
        } else {
            return null;
        }
    }


    /**
     * Add an listener to receive call backs for this application
     */
    public void addListener(AppEventListener listener) {
        // The Vector is synchronized and allows duplicates, so a listener added twice is called
        // twice per event.
        listeners.addElement(listener);
    }

    /**
     * Remove an listener to stop receiving app events
     */
    public void removeListener(AppEventListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * Requests user attention through the Dock, or cancels the previous request.
     *
     * @param attentionNeeded true to request attention, false to cancel the last request
     */
    public synchronized static void requestAttention(boolean attentionNeeded) {
        try {
            NSApplication nsapp = NSApplication.sharedApplication();
            if (attentionNeeded) {
                // The returned request id is stored so that a later call with false can cancel
                // this request.
                int ret = nsapp.requestUserAttention(10);
                attentionRequestId = ret;
                if (cycleCount == 0) {
                    return;
                }
            }
            nsapp.cancelUserAttentionRequest(attentionRequestId);
        } catch (Throwable t) {
            if (attentionNeeded) { // don't report error on cancel
                System.err.println(messages[2] + t.getMessage());
            }
        }

    }

    /**
     * Returns whether the user is currently idle
     */
    public static boolean isIdle() {
        return idle;
    }

//
// Application listener implementation
//

    public void handleAbout(ApplicationEvent e) {
        // If handled was set by one of the listeners return - we do nothing
        int count = cycleCount;
        if (e.isHandled()) {
            return;
        }
        // We care if someone marked this event as handled and
        // we do the default behavior - NOT show any about box
        Enumeration enum1 = listeners.elements();
        // Listeners are called in registration order, and an exception from one is swallowed so
        // the others still run.
        while (enum1.hasMoreElements()) {
            AppEventListener listener = (AppEventListener) enum1.nextElement();
            try {
                listener.onAbout(e);
            } catch (Exception ignore) {
            }
            if (count != 0) break;
        }
        // The event is marked handled after the loop even when no listener is registered.
        e.setHandled(true);
    }

    public void handlePreferences(ApplicationEvent e) {
        int count = cycleCount;
        if (e.isHandled()) {
            return;
        }
        Enumeration enum1 = listeners.elements();
        while (enum1.hasMoreElements()) {
            AppEventListener listener = (AppEventListener) enum1.nextElement();
            try {
                listener.onPreferences(e);
            } catch (Exception ignore) {
            }
            if (count != 0) break;
        }
        e.setHandled(true);
    }

    public void handleQuit(ApplicationEvent e) {
        int count = cycleCount;
        if (e.isHandled()) {
            return;
        }
        // Clearing running ends the watcher loop once its wait returns. The notify wakes it from
        // the 10-second wait at once, and holding the watcher's monitor is required, since notify
        // without it throws IllegalMonitorStateException.
        running = false;
        synchronized (this.watcher) {
            watcher.notify();
        }

        Enumeration enum1 = listeners.elements();
        while (enum1.hasMoreElements()) {
            AppEventListener listener = (AppEventListener) enum1.nextElement();
            try {
                listener.onQuit(e);
            } catch (Exception ignore) {
            }
            if (count != 0) break;
        }
        e.setHandled(true);
    }

    public void notifyActivity() {
        int count = cycleCount;
        // The idle flag is cleared before listeners run, so a listener calling isIdle() sees
        // false. When MouseWatcher calls this method, listeners run on the watcher thread, not the
        // event dispatch thread.
        idle = setIdle(false);

        Enumeration enum1 = listeners.elements();
        while (enum1.hasMoreElements()) {
            AppEventListener listener = (AppEventListener) enum1.nextElement();
            try {
                listener.onActivity();
            } catch (Exception ignore) {
            }
            if (count != 0) break;
        }

    }


    static boolean isRunning() {
        return running;
    }

    /**
     * Returns its argument so the call can sit inside an assignment, as in notifyActivity.
     */
    static boolean setIdle(boolean idle) {
        MacApplication.idle = idle;
        return idle;
    }
}
