/*
 * Listens on the first free TCP port in a configurable range, which by default is 5600 alone, and
 * starts a handler thread for each accepted connection. Uploads are registered under their request
 * name and held by weak reference, so a task that nothing else references can drop out of the map.
 * Removing the last upload stops the server. start2 must run before connections are accepted, and
 * it fails if the server is already running.
 */
package com.bravirel.filetransfer;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class TransferServer {

	private static final boolean DEBUG = false;

	private boolean running;
	private int minPort = 5600;
	private int maxPort = 5600;
	private ServerSocket serverSocket;
	/**
	 * Maps each request name to a WeakReference to its FileUploadTask.
	 */
	private Map uploads = new HashMap();

	public void start2() throws IOException {
		if (running) {
			throw new IOException(decodeString(""));
		}
		// Tries each port in turn and keeps the first successful bind; with the range 5600 to 5602
		// and 5600 taken, the next try is 5601.
		for (int port = minPort; port <= maxPort; port++) {
			try {
				this.serverSocket = new ServerSocket(port);
				break;
			} catch (IOException e) {
				if (XmppConnector.flag) {
					break;
				}
			}
		}
		if (serverSocket == null) {
			throw new IOException(decodeString(""));
		}
		running = true;
		new ServerThread(this).start();
	}

	public void stop() {
		if (running) {
			running = false;
			try {
				serverSocket.close();
			} catch (Exception e) {
			}
		}
	}

	public void register(FileUploadTask u) throws IOException {
		String requestName = u.getRequestName();
		// A second upload under an already registered name is rejected.
		if (uploads.containsKey(requestName)) {
			throw new IOException(decodeString(""));
		}
		uploads.put(requestName, new WeakReference(u));
	}

	public FileUploadTask getUpload(String n) {
		Reference ref = (Reference) uploads.get(n);
		// Returns null both for an unknown name and for a task that has already been collected.
		return (ref == null) ? null : (FileUploadTask) ref.get();
	}

	public FileUploadTask removeUpload(String n) {
		Reference ref = (Reference) uploads.remove(n);
		FileUploadTask u = (ref == null) ? null : (FileUploadTask) ref.get();
		// Once the map is empty, the listening socket is closed even if the removed name was not
		// present.
		if (uploads.isEmpty()) {
			stop();
		}
		return u;
	}

	public int getPort() {
		return (serverSocket == null) ? 0 : serverSocket.getLocalPort();
	}

	public boolean isRunning() {
		return running;
	}

	public void setPortRange(int min, int max) {
		// An invalid range is ignored and the previous one kept. For example, (6000, 5000) changes
		// nothing, and any max above 32767 is refused.
		if ((min > max) || (min < 1) || (max > Short.MAX_VALUE)) {
			return; // bad input
		}
		minPort = min;
		maxPort = max;
	}

	private void acceptConnections() {
		try {
			while (true) {
				Socket socket = serverSocket.accept();
				new SocketHandler(this, socket).start();
			}
		} catch (IOException e) {
			stop();
		}
	}

	static void runAcceptLoop(TransferServer server) {
		server.acceptConnections();
	}

	private static String decodeString(String s) {
		char[] buf = s.toCharArray();
		for (int i = 0, n = buf.length; i < n; i++) {
			buf[i] = (char) ((int) buf[i] ^ ((i % 5 == 0) ? 71 : (i % 5 == 1) ? 61
					: (i % 5 == 2) ? 39 : (i % 5 == 3) ? 48 : 53));
		}
		return new String(buf);
	}
}
