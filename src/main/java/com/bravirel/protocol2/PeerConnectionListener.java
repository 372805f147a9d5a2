/*
 * Callbacks a PeerConnection fires as its attempt progresses; each receives a ValueHolder wrapping
 * that connection, and the one for onError also holds the exception.
 */
package com.bravirel.protocol2;

import com.bravirel.utils.ValueHolder;

public interface PeerConnectionListener {
	public abstract void onConnecting(ValueHolder t);

	public abstract void onStopping(ValueHolder t);

	public abstract void onAborted(ValueHolder t);

	public abstract void onConnected(ValueHolder t);

	public abstract void onError(ValueHolder t);

	public abstract void onRetry(ValueHolder t);

	public abstract void onDisconnected(ValueHolder t);
}
