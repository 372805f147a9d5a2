package com.bravirel.protocol2;

import com.bravirel.utils.ValueHolder;

/**
 * Takes the events of a file transfer and does nothing with them.
 */
public class NoOpLifecycleListener implements PeerTransferListener {

	public void onStart( ValueHolder event ) {
	}

	public void onComplete( ValueHolder event ) {
	}

	public void onError( ValueHolder event ) {
	}
}
