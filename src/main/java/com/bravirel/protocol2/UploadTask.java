package com.bravirel.protocol2;

import java.io.IOException;

/**
 * An outgoing direct connection: ConnectHandler connects it and RetryTask
 * tries again while it is not connecting.
 */
public class UploadTask {
	PeerTaskListener listener;
	PeerStore store;
	private final ConnectHandler connector = new ConnectHandler(this);
	private Object key;
	private int id;
	private PeerTransfer transfer;
	private long timestamp;

	static Object taskKey(UploadTask task) {
		return task.key;
	}

	static int taskId(UploadTask task) {
		return task.id;
	}

	static PeerTransfer transferOf(UploadTask task) {
		return task.transfer;
	}

	static long timestampOf(UploadTask task) {
		return task.timestamp;
	}

	static void attemptRetry(UploadTask task) {
		if (!task.connector.isConnecting()) {
			try {
				task.connector.startConnecting();
			} catch (IOException e) {
			}
		}
	}
}
