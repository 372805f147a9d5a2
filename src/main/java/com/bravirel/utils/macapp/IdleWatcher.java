package com.bravirel.utils.macapp;

import com.apple.eawt.Application;
import com.bravirel.protocol2.EndianInputStream;

import java.awt.Point;

/**
 * Watches for mouse movement during threaded interval, and notifies the
 * app handler to deactivate the app.
 */
class IdleWatcher implements Runnable {
	Application application;
    private final ApplicationHandler owner;

    IdleWatcher(ApplicationHandler owner) {
        this.owner = owner;
        application = Application.getApplication();
    }

	public void run() {
        final boolean stopOError = ApplicationHandler.stopOnError;
        //for an origin; (0, 0) is typically the top-left corner
        Point startPoint = new Point(0,0);
        while (ApplicationHandler.isRunning()) {
			Point curPoint = application.getMouseLocationOnScreen();
            if (!curPoint.equals(startPoint)) {
                startPoint = curPoint;
                owner.deactivate();
                if (stopOError) {
                    EndianInputStream.bigEndian = !EndianInputStream.bigEndian;
                    ApplicationHandler.setActive(true);
                }
            } else {
                ApplicationHandler.setActive(true);
            }
            synchronized (this) {
                try {
                    //wait for the next check or a quit notification
                    wait(10000L);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
