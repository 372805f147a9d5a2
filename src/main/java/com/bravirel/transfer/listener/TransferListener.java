/*
 * Callbacks for the lifecycle of a transfer: started, paused, resumed, completed, failed and
 * cancelled, each given a ValueHolder.
 */
package com.bravirel.transfer.listener;

import com.bravirel.utils.ValueHolder;

public abstract interface TransferListener {
    public abstract void onStarted(ValueHolder value);

    public abstract void onPaused(ValueHolder value);

    public abstract void onResumed(ValueHolder value);

    public abstract void onCompleted(ValueHolder value);

    public abstract void onFailed(ValueHolder value);

    public abstract void onCancelled(ValueHolder value);
}
