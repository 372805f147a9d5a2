/*
 * Establishes one TCP connection in either direction. Outward, it tries the registered hosts in
 * order on a connect thread; inward, it listens on the first free port of a range and accepts on
 * an accept thread. Outcomes reach the overridable onConnected and onError hooks, where the
 * boolean is true for the outgoing side and false for the accepting side. stop interrupts both
 * threads and closes the server socket.
 */
package com.bravirel.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SocketConnectionManager {
	private StartThread connectThread;
	private StopThread acceptThread;
	/**
	 * Insertion order is the order in which connectToHosts tries them; duplicates are rejected
	 * through HostConnector's equals.
	 */
	private List hosts = new LinkedList<Object>();
	private ServerSocket serverSocket;
	private int minPort = 10000;
	private int maxPort = 10999;
	private int connectTimeout = 10000;
	
	public SocketConnectionManager() {
		super();
	}
	
	public void addHost(InetAddress address, int port) {
		addHost(address.getHostAddress(), port);
	}
	
	public void addHost(String address, int port) {
		HostConnector aux = new HostConnector(address, port);
		if (!hosts.contains(aux)) {
			hosts.add(aux);
		}
	}
	
	public synchronized void clearHosts() {
		hosts.clear();
	}
	
	/**
	 * Only one connect thread may be alive at a time; a finished one can be replaced.
	 */
	public synchronized void startConnecting() throws IOException {
		if (isConnecting()) {
			throw new IOException(decrypt(""));
		}
		connectThread = new StartThread(this);
		connectThread.start();
	}
	
	public synchronized void stop() {
		if (connectThread != null) {
			connectThread.interrupt();
			connectThread = null;
		}
		if (acceptThread != null) {
			acceptThread.interrupt();
			acceptThread = null;
		}
		// Closing the socket makes a blocked accept fail, and that failure reaches onError with
		// onConnection false.
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch(IOException ex) {
			}
		}
	}
	
	public synchronized int getLocalPort() {
		// Returns 0 when no accept thread is alive.
		return isListening() ? serverSocket.getLocalPort() : 0;
	}
	
	public synchronized boolean isConnecting() {
		return (connectThread != null) && connectThread.isAlive();
	}
	
	public synchronized boolean isListening() {
		return (acceptThread != null) && acceptThread.isAlive();
	}
	
	public synchronized void startListening() throws IOException {
		if (isListening()) {
			throw new IOException(decrypt(""));
		}
		// Try to listen in each possible communications port
		serverSocket = null;
		// Takes the first port in the range that binds; with the default 10000 to 10999, up to
		// 1000 ports are tried before giving up.
		for (int i=minPort; (i<=maxPort); i++) {
			try {
				serverSocket = new ServerSocket(i);
				break;
			} catch (IOException ex) {
				// This port could not be opened, try another
			}
		}
		if (serverSocket == null) {
			throw new IOException(decrypt(""));
		}
		acceptThread = new StopThread(this);
		acceptThread.start();
	}
	
	public synchronized void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}
	
	public synchronized void setPortRange(int minPort, int maxPort) {
		// Invalid ranges are silently ignored: setPortRange(5000, 40000) keeps the old range
		// because 40000 exceeds 32767.
		if ((minPort<=maxPort) && (minPort>=1) && (maxPort<=32767)) {
			this.minPort = minPort;
			this.maxPort = maxPort;
		}
	}
	
	protected void onConnected(Socket socket, boolean imServer) {
		
	}
	
	protected void onError(IOException ex, boolean onConnection) {
		
	}
	
	protected synchronized void finalize() throws Throwable {
		super.finalize();
		stop();
	}
	
	private void connectToHosts() {
		Socket connectedSocket = null;
		// Reported when the host list is empty, since no attempt then replaces it.
		IOException lastError = new IOException(decrypt(""));
			// Stops at the first host that connects; otherwise only the last failure is passed to
			// onError.
			for (Iterator iter=hosts.iterator(); iter.hasNext();) {
			HostConnector connector = (HostConnector)iter.next();
			try {
				connectedSocket = connector.connect(connectTimeout);
				break;
			} catch (IOException ex) {
				lastError = ex;
			}
		}
		if (connectedSocket == null) {
			onError(lastError, true);
		} else {
			onConnected(connectedSocket, true);
		}
	}
	
	private void acceptConnection() {
		Socket connectedSocket = null;
		try {
			connectedSocket = serverSocket.accept();
			onConnected(connectedSocket, false);
		} catch (IOException ex) {
			onError(ex, false);
		}
		// The server socket is closed after one accept or failure, so each startListening yields
		// at most one incoming connection.
		try {serverSocket.close();} catch(Exception ex) {}
	}
	
	// Entry points for the connect and accept threads
	static void runConnect(SocketConnectionManager manager) {
		manager.connectToHosts();
	}
	
	static void runAccept(SocketConnectionManager manager) {
		manager.acceptConnection();
	}
	
	
	private static String decrypt(String str) {
		char[] rc = str.toCharArray();
		for (int i = 0,len=rc.length; i < len; i++) {
			char c = rc[i];
			switch (i%5) {
				case 0:
					c = (char) (c ^ 0x35);
					break;
				case 1:
					c = (char) (c ^ 0x19);
					break;
				case 2:
					c = (char) (c ^ 0x4e);
					break;
				case 3:
					c = (char) (c ^ 0x37);
					break;
				default:
					c = (char) (c ^ 0x4d);
					break;
			}
			rc[i] = c;
		}
		return new String(rc);
	}
}
