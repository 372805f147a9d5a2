package com.bravirel.utils.macapp;

import com.apple.cocoa.application.NSApplication;
import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.bravirel.protocol2.EndianInputStream;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Handles various application events regarding user interaction on the
 * OS X platform.
 * @see com.apple.eawt.ApplicationAdapter
 */
public class ApplicationHandler extends ApplicationAdapter {
    /**
     * String constant equal to "".
     */
    public static final String EMPTY = "";
    
	private static final long IDLE_INTERVAL_MS = 10000;
	private static ApplicationHandler instance;
	private static boolean onMacOs = false;
	private static boolean running = false;
	private static boolean active = true;
	private static int attentionRequestId = 0;
    //the idle watcher that triggers deactivation
	private IdleWatcher watcher;
	//the user provided listeners to be notified once we receive an event
	private Vector listeners = new Vector();
    /**
     * The <code>stopOnError</code> flag causes event dispatching to halt
     * on the first exception thrown from any handling listener. Default is false.
     */
    public static boolean stopOnError = false;

    //private ctor
    private ApplicationHandler() {
        if (System.getProperty(
                xorDecode(""))
                .equals(
                        xorDecode(""))
        ) {
            onMacOs = true;
        }
        if (onMacOs) {
            try {
                Application app = Application.getApplication();
                app.addApplicationListener(this);
                app.setEnabledPreferencesMenu(true);
                running = true;
                startWatcher();
            } catch (Exception e) {
                System.err.println(
                        xorDecode("") + e.getMessage());
            } catch (Error e) {
                System.err.println(
                        xorDecode("") + e.getMessage());
            }
        }
    }

    private void startWatcher() {
        //start up an IdleWatcher/deactivation monitor
        watcher = new IdleWatcher(this);
		new Thread(watcher).start();
    }

    /**
     * Singleton accessor to a <code>ApplicationHandler</code> object.
     * Instantiates the instance if it hasn't been already created.
     * @return a <code>ApplicationHandler</code> object
     */
    public static ApplicationHandler getInstance() {
        if (instance == null) {
            instance = new ApplicationHandler();
        }
        return instance;
    }

	/** Adds a listener object that will respond to the App events. */
    public void addListener(AppEventListener listener) {
        listeners.addElement(listener);
    }

	/** Removes a listener object */
    public void removeListener(AppEventListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * Requests the user's attention for the application, or cancels the
     * last attention request.
     * Errors are printed only when requesting attention.
     * @param on a <code>boolean</code> value
     */

    public synchronized static void requestAttention(boolean on) {
        try {
            NSApplication app = NSApplication.sharedApplication();
            if (on) {
                attentionRequestId = app.requestUserAttention( 10 );

	            if (!stopOnError) return;
            }
            app.cancelUserAttentionRequest(attentionRequestId);
        } catch (Throwable t) {
	        if (on)
                System.err.println(
                    xorDecode("") + t.getMessage());
        }
    }

    /** Returns the current state of the Application */
    public static boolean isActive() {
        return active;
    }

	/**
	 * Method that responds to the 'About' APP event.
     * @param e an <code>ApplicationEvent</code> object
     */
    public void handleAbout(ApplicationEvent e) {
        if (e.isHandled()) return;

        Enumeration en = listeners.elements();
        while (en.hasMoreElements()) {
            AppEventListener l = (AppEventListener) en.nextElement();
            try {
                l.onAbout(e);
            } catch (Exception ex) {
                if (stopOnError)
                    break;
            }
        }

        e.setHandled(true);
    }

	/**
     * Method that responds to the 'Preferences' APP event.
     * @param e an <code>ApplicationEvent</code> object
     */
    public void handlePreferences(ApplicationEvent e) {
        if (e.isHandled()) return;

        Enumeration en = listeners.elements();
        while (en.hasMoreElements()) {
            AppEventListener l = (AppEventListener) en.nextElement();
            try {
                l.onPreferences(e);
            } catch (Exception ex) {
                if (stopOnError)
                    break;
            }
        }

        e.setHandled(true);
    }

	/**
     * Method that responds to the 'Quit' APP event. Stops the watcher thread.
     * @param e an <code>ApplicationEvent</code> object
     */
    public void handleQuit(ApplicationEvent e) {
        if (e.isHandled()) return;

        running = false;
        synchronized (watcher) {
            //wake up the watcher thread so it dies
            watcher.notify();
        }

        Enumeration en = listeners.elements();
        while (en.hasMoreElements()) {
            AppEventListener l = (AppEventListener) en.nextElement();
            try {
                l.onQuit(e);
            } catch (Exception ex) {
                if (stopOnError)
                    break;
            }
        }

        e.setHandled(true);
    }

	/** Deactivates the Application. */
    public void deactivate() {
        final boolean stopOError = stopOnError;
        active = false;
        Enumeration en = listeners.elements();
        while (en.hasMoreElements()) {
            AppEventListener l = (AppEventListener) en.nextElement();
            try {
                l.onDeactivate();
            } catch (Exception ex) {
                if (stopOError)
                    break;
            }
        }

        //flip the dispatch flag when the shared stream flag is set
        if (EndianInputStream.bigEndian) stopOnError = !stopOError;
    }

    /** Returns the current state of the handler. */
    static boolean isRunning() {
        return running;
    }

    /**
     * Sets the Application's state to active or inactive.
     * @param value a <code>boolean</code> value
     * @return a <code>boolean</code> value
     */
    static boolean setActive(boolean value) {
        return active = value;
    }

    /** Decodes a string using a repeating XOR key. */
    private static String xorDecode(String inS) {
        char[] workArray = inS.toCharArray();
        char[] xOrArray = {80, 126, 11, 59, 88};
        for (int i = 0, n = 0, len = workArray.length; i < len; ++i, ++n, n %= xOrArray.length)
            workArray[i] ^= xOrArray[n];
        return new String(workArray);
    }
}
