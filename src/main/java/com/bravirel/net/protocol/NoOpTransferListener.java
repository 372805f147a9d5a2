/*
 * Implements every TransferListener callback as an empty method. It can be registered wherever a
 * listener is required, or subclassed to override only the events that matter.
 */
package com.bravirel.net.protocol;

import com.bravirel.utils.ValueHolder;

public class NoOpTransferListener implements TransferListener {
	/**
	 * @see TransferListener#onStart(ValueHolder)
	 */
	public void onStart(ValueHolder session) {
	}

	/**
	 * @see TransferListener#onComplete(ValueHolder)
	 */
	public void onComplete(ValueHolder session) {
	}

	/**
	 * @see TransferListener#onError(ValueHolder)
	 */
	public void onError(ValueHolder session) {
	}
}
