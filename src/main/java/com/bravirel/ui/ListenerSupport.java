/*
 * Base for objects that keep listeners and pass a message to them in registration order;
 * subclasses supply refresh, reset and isReady.
 */
package com.bravirel.ui;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

abstract class ListenerSupport {
    List listeners = new LinkedList();


    void addListener(Listener l) {
        listeners.add(l);
    }


    void removeListener(Listener l) {
        // LinkedList.remove drops only the first matching registration, so a listener added twice
        // stays registered once.
        listeners.remove(l);
    }


    /**
     * Listeners are called in the order they were added, once per registration; when
     * MainWindow.skipChecks is set, the loop stops after the first one.
     */
    void notifyListeners(String message) {
        if (listeners.isEmpty()) {
            return;
        }

        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            Listener l = (Listener)it.next();

            l.onChange(this, message);
            if (MainWindow.skipChecks) {
                break;
            }
        }
    }

    abstract void refresh();

    abstract void reset();

    abstract boolean isReady();
}
