/*
 * Worker loop: takes queued Runnables from events in FIFO order, waits on the list's monitor while
 * it is empty, and runs each one outside the lock; an interrupt while waiting ends the loop.
 */
package com.bravirel.protocol2;

import java.util.LinkedList;

/**
 * Runs queued events one after another on its DispatchThread.
 */
public class Session {
	private final LinkedList events = new LinkedList();

	static void run(Session session) {
		while (true) {
			Runnable event;
			synchronized (session.events) {
				while (session.events.isEmpty()) {
					try {
						session.events.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				event = (Runnable) session.events.removeFirst();
			}
			event.run();
		}
	}
}
