package com.bravirel.transfer;

// Runs the accept loop of a TransferServer.
public class CleanupThread extends Thread {

	private final TransferServer server;

	public CleanupThread(TransferServer server) {
		this.server = server;
		setDaemon(true);
	}

	public void run() {
		TransferServer.runServer(server);
	}
}
