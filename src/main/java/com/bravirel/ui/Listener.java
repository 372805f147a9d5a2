/*
 * Callback that ListenerSupport invokes with itself and a message when notifying.
 */
package com.bravirel.ui;

import java.util.EventListener;

interface Listener extends EventListener {

    void onChange(ListenerSupport source, String message);
}
