package com.bravirel.protocol2;

import com.bravirel.utils.ValueHolder;

/**
 * Takes the state changes of an incoming ICQ file transfer and does nothing with them.
 */
public class EmptyTransferListener {
    public void onConnected(ValueHolder props) {
    }

    public void onDisconnected(ValueHolder props) {
    }

    public void onPaused(ValueHolder props) {
    }

    public void onResumed(ValueHolder props) {
    }

    public void onError(ValueHolder props) {
    }

    public void onMessage(ValueHolder props) {
    }

    public void onAbort(ValueHolder props) {
    }

    public void onClose(ValueHolder props) {
    }
}
