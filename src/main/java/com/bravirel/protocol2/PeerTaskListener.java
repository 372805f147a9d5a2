package com.bravirel.protocol2;

import com.bravirel.utils.ValueHolder;

/**
 * Hears the direct connection of an UploadTask or DownloadTask: connected,
 * failed, and each retry or keep-alive tick.
 */
public interface PeerTaskListener {
	public abstract void onConnected(ValueHolder t);

	public abstract void onError(ValueHolder t);

	public abstract void publishProgress(ValueHolder t);
}
