/*
 * Gives empty bodies to the seven PeerConnectionListener callbacks shown, so a subclass can
 * override only the connection events it cares about.
 */
package com.bravirel.protocol2;

import com.bravirel.utils.ValueHolder;

public class EventAdapter implements PeerConnectionListener {
	public EventAdapter() {
		super();
	}

	public void onConnecting(ValueHolder t) {
	}

	public void onStopping(ValueHolder t) {
	}

	public void onConnected(ValueHolder t) {
	}

	public void onError(ValueHolder t) {
	}

	public void onAborted(ValueHolder t) {
	}

	public void onRetry(ValueHolder t) {
	}

	public void onDisconnected(ValueHolder t) {
	}
}
