package com.bravirel.net.protocol;

import com.bravirel.utils.ValueHolder;

public interface TransferListener {
	/**
	 * An event indicating the beginning of a file transfer session.
	 */
	void onStart(ValueHolder session);
	
	/**
	 * An event indicating the successful completion of a file transfer session.
	 */
	void onComplete(ValueHolder session);
	
	/**
	 * An event indicating that a file transfer session has terminated.
	 */
	void onError(ValueHolder session);
}
