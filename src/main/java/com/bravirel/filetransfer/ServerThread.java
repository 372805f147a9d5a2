/*
 * Daemon thread that runs the shared TransferServer accept loop without keeping the JVM alive.
 */
package com.bravirel.filetransfer;

public class ServerThread extends Thread {

	private final TransferServer cache;

	public ServerThread(TransferServer context) {
		cache = context;
		setDaemon(true);
	}


	public void run() {
		TransferServer.runAcceptLoop(cache);
	}
}
