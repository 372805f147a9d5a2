/*
 * No-op implementation of every TransferListener callback, so subclasses override only the events
 * they need; the public static verbose flag is not read here.
 */
package com.bravirel.transfer.listener;

import com.bravirel.utils.ValueHolder;

public class TransferListenerAdapter implements TransferListener {
    public static boolean verbose = false;
    public void onStarted(ValueHolder value) {
    }
    public void onPaused(ValueHolder value) {
    }
    public void onResumed(ValueHolder value) {
    }
    public void onCompleted(ValueHolder value) {
    }
    public void onFailed(ValueHolder value) {
    }
    public void onCancelled(ValueHolder value) {
    }
}
