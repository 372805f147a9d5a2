/*
 * Callbacks for a transfer's start, completion and failure, each given its event values.
 */
package com.bravirel.protocol2;

import com.bravirel.utils.ValueHolder;

public interface PeerTransferListener {
	
	public void onStart( ValueHolder event );
	
	public void onComplete( ValueHolder event );
	
	public void onError( ValueHolder event );
	
}
