/*
 * Callbacks fired through a session's listener proxy when it opens, closes, connects or fails.
 * Each one receives a ValueHolder built around the session.
 */
package com.bravirel.cache2;

import com.bravirel.utils.ValueHolder;

public interface TransferListener {

    public abstract void onOpened( ValueHolder event );

    public abstract void onClosed( ValueHolder event);

    public abstract void onConnected( ValueHolder event);

    public abstract void onFailed( ValueHolder event);

};
