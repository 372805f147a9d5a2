package com.bravirel.protocol2;

/**
 * An incoming direct connection: DownloadConnector connects it and
 * KeepaliveTask ends the attempt when its time is up.
 */
public class DownloadTask {
	PeerTaskListener listener;
	PeerStore owner;
	Object self;
	private final DownloadConnector connector = new DownloadConnector(this);
	private int key;
	private PeerTransfer storage;

	static int getKey(DownloadTask task) {
		return task.key;
	}

	static PeerTransfer getStorage(DownloadTask task) {
		return task.storage;
	}

	static void handleTimeout(DownloadTask task) {
		task.connector.stop();
	}
}
