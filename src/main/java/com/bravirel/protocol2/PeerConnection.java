/*
 * Runs one peer connection attempt for an OscarSession, either as the side that connects out or as
 * the side that listens, with the role fixed by the server flag given at construction. The
 * connecting side is requested with requestConnect and then driven through tryConnect, which uses
 * a relayed LoginClient when relay is enabled and otherwise tries the queued endpoints in turn.
 * The listening side goes through startServer and acceptConnection, which either accepts on a
 * ServerSocket bound within the port range or, when encrypted, waits on a HandshakeClient. Each
 * step reports to the host through its onRequest methods and to registered PeerConnectionListeners
 * through one multicast proxy. The stopped flag, the two heartbeat threads and the server socket
 * are the shared state that stopThreads tears down.
 */
package com.bravirel.protocol2;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import com.bravirel.net.session.HandshakeClient;
import com.bravirel.net.session.LoginClient;
import com.bravirel.utils.HostConnector;
import com.bravirel.utils.MulticastProxy;
import com.bravirel.utils.ValueHolder;

public class PeerConnection {
	/**
	 * Default for timeout, which is passed to HostConnector.connect for each direct endpoint;
	 * setTimeout replaces it.
	 */
	private static final long DEFAULT_TIMEOUT = 10000L;

	/**
	 * MIN_PORT and MAX_PORT are equal, so by default startServer can bind only port 5190 and fails
	 * if that port is taken; setPortRange widens the range.
	 */
	private static final int MIN_PORT = 5190;
	private static final int MAX_PORT = 5190;

	/**
	 * Built from multicast.getProxy(); addListener and removeListener change the same
	 * MulticastProxy this proxy came from.
	 */
	protected final PeerConnectionListener listener;

	private MulticastProxy multicast;
	private OscarSession host;

	private Socket socket;

	private long timeout = DEFAULT_TIMEOUT;

	/**
	 * HostConnector entries filled by addEndpoint; being a HashSet, it is iterated in no set
	 * order, and tryConnect clears it after the direct attempts.
	 */
	private Set endpoints = new HashSet();

	/**
	 * Started by startServer and dropped by stopThreads.
	 */
	private HeartbeatCheckThread serverThread;

	/**
	 * Started by startClientThread and dropped by stopThreads.
	 */
	private HeartbeatSendThread clientThread;

	/**
	 * Bound by startServer only when not encrypted; while it is null, getLocalPort reports 0.
	 */
	private ServerSocket serverSocket;

	private String localName = decode("");

	private String remoteName = "";

	private Uuid config;

	private String label;

	private String address;

	private boolean server;

	/**
	 * Set once by requestConnect so that a second request is refused.
	 */
	private boolean queued;

	/**
	 * Set by the stop, abort and failure paths and by tryConnect on success; once it is set,
	 * requestConnect, abort and disconnect refuse to run, and acceptConnection uses it to tell a
	 * deliberate stop from a failure.
	 */
	private boolean stopped;

	private boolean connected;

	/**
	 * Set by requestCancel; disconnect refuses to run until it is set.
	 */
	private boolean cancelled;

	private boolean relayEnabled;

	private boolean encrypted;

	private byte[] peerKey;

	/**
	 * Also handed to LoginClient and HandshakeClient as their user id.
	 */
	private long startOffset;

	/**
	 * Four zero bytes until setToken or an encrypted accept replaces it; tryConnect turns it into
	 * the relay host address.
	 */
	private byte[] token = new byte[4];

	private int maxPort = MAX_PORT;

	private int minPort = MIN_PORT;

	/**
	 * Passed to the LoginClient as its client version; an encrypted accept fills it from the
	 * HandshakeClient.
	 */
	private int channel;

	private LoginClient clientTransfer;

	private HandshakeClient serverTransfer;

	/**
	 * server fixes the role for the object's whole life: true permits requestCancel and
	 * disconnect, false permits requestConnect and abort.
	 */
	public PeerConnection(OscarSession host, String label, String address, Uuid config,
			boolean server) {
		super();
		this.host = host;
		this.label = label;
		this.address = address;
		this.config = config;
		this.server = server;
		// cachedClass is filled on first construction and reused afterwards, so the class lookup
		// happens once.
		this.multicast = new MulticastProxy(
				cachedClass == null ? (cachedClass = PeerConnectionListener.class) : cachedClass);
		this.listener = (PeerConnectionListener) multicast.getProxy();
	}

	public synchronized boolean isEncrypted() {
		return encrypted;
	}

	public synchronized void setEncrypted(boolean e) {
		this.encrypted = e;
	}

	public synchronized byte[] getToken() {
		return token;
	}

	public synchronized void setToken(byte[] v) {
		this.token = v;
	}

	public synchronized int getChannel() {
		return channel;
	}

	public synchronized void setChannel(int c) {
		this.channel = c;
	}

	public synchronized boolean isRelayEnabled() {
		return relayEnabled;
	}

	public synchronized void setRelayEnabled(boolean flag) {
		this.relayEnabled = flag;
	}

	/**
	 * Client side only, once, and not after a stop; queued is set before the host is told, so any
	 * later call is refused.
	 */
	public synchronized void requestConnect() throws IOException {
		if (isServer())
			throw new IOException(decode(""));

		if (this.queued)
			throw new IOException(decode(""));

		if (this.stopped)
			throw new IOException(decode(""));

		this.queued = true;

		host.onRequestStart(this);
	}

	public void addListener(PeerConnectionListener l) {
		this.multicast.addListener(l);
	}

	/**
	 * Server side only, and only after requestCancel has set cancelled; it marks the connection
	 * stopped and ends its threads before calling host.onRequestAck.
	 */
	public synchronized void disconnect() throws IOException {
		if (isClient())
			throw new IOException(decode(""));

		if (this.stopped)
			throw new IOException(decode(""));

		if (!this.cancelled)
			throw new IOException(decode(""));

		this.stopped = true;

		stopThreads();

		host.onRequestAck(this);
	}

	/**
	 * Client-side counterpart of disconnect: it needs no cancel first, and it stops and tears down
	 * before calling host.onRequestFail.
	 */
	public synchronized void abort() throws IOException {
		if (isServer())
			throw new IOException(decode(""));

		if (this.stopped)
			throw new IOException(decode(""));

		this.stopped = true;

		stopThreads();

		host.onRequestFail(this);
	}

	public OscarSession getHost() {
		return host;
	}

	public long getStartOffset() {
		return startOffset;
	}

	public byte[] getPeerKey() {
		return peerKey;
	}

	public String getLocalName() {
		return localName;
	}

	public String getRemoteName() {
		return remoteName;
	}

	public Uuid getConfig() {
		return config;
	}

	public String getAddress() {
		return address;
	}

	public String getLabel() {
		return label;
	}

	public Socket getSocket() {
		return socket;
	}

	/**
	 * Server side only, and only once; the cancelled flag it sets is what later lets disconnect
	 * proceed.
	 */
	public synchronized void requestCancel() throws IOException {
		if (isClient())
			throw new IOException(decode(""));

		if (this.cancelled)
			throw new IOException(decode(""));

		this.cancelled = true;

		host.onRequestResume(this);
	}

	public boolean isStopped() {
		return stopped;
	}

	public boolean isConnected() {
		return connected;
	}

	public synchronized boolean isClientAlive() {
		return clientThread != null && clientThread.isAlive();
	}

	public boolean isClient() {
		return !server;
	}

	public synchronized boolean isServerAlive() {
		return serverThread != null && serverThread.isAlive();
	}

	public boolean isServer() {
		return server;
	}

	public void removeListener(PeerConnectionListener l) {
		this.multicast.removeListener(l);
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public void setPeerKey(byte[] peerKey) {
		this.peerKey = peerKey;
	}

	public void setLocalName(String name) {
		this.localName = name;
	}

	public void setRemoteName(String name) {
		this.remoteName = name;
	}

	/**
	 * Invalid input is ignored without error: min must not exceed max and both must lie in
	 * 1..32767, so setPortRange(6000, 5000) or setPortRange(0, 80) leaves the old range in place.
	 */
	public synchronized void setPortRange(int min, int max) {
		if (min > max)
			return;

		if (min < 1 || max > 32767)
			return;

		this.minPort = min;
		this.maxPort = max;
	}

	protected void notifyConnecting() {
		listener.onConnecting(new ValueHolder(this));
	}

	protected void addEndpoint(String address, int port) {
		if (!address.equals(decode("")))
			endpoints.add(new HostConnector(address, port));
	}

	protected void notifyStopping() {
		this.stopped = true;

		stopThreads();

		listener.onStopping(new ValueHolder(this));
	}

	protected void markStopped() {
		this.stopped = true;

		stopThreads();
	}

	/**
	 * Refuses to start a second HeartbeatSendThread while one is alive; a thread that has ended is
	 * replaced.
	 */
	protected synchronized void startClientThread() throws IOException {
		if (isClientAlive())
			throw new IOException(decode(""));

		this.clientThread = new HeartbeatSendThread(this);
		this.clientThread.start();
	}

	protected synchronized void notifyAborted() {
		this.stopped = true;

		stopThreads();

		listener.onAborted(new ValueHolder(this));
	}

	/**
	 * Each thread is interrupted and dropped only while it is alive, together with the transfer
	 * client this code pairs with it: the HandshakeClient with the client thread, and the
	 * LoginClient with the server thread. The server socket is closed whenever one exists and
	 * close failures are ignored, so repeated calls from several stop paths do no harm.
	 */
	protected synchronized void stopThreads() {
		if (isClientAlive()) {
			if (this.clientThread != null) {
				this.clientThread.interrupt();

				this.clientThread = null;
			}

			if (this.serverTransfer != null)
				this.serverTransfer.disconnect();
		}

		if (isServerAlive()) {
			if (this.serverThread != null) {
				this.serverThread.interrupt();

				this.serverThread = null;
			}

			if (this.clientTransfer != null)
				this.clientTransfer.disconnect();
		}

		if (this.serverSocket != null)
			try {
				this.serverSocket.close();
			} catch (IOException ex) {
			}
	}

	/**
	 * Runs at garbage collection: it tears down the threads, then hands the client side to abort
	 * and the server side to disconnect, either of which throws if its preconditions are not met.
	 */
	protected synchronized void finalize() throws Throwable {
		super.finalize();

		stopThreads();

		if (isClient()) {
			abort();

			if (!PacketWriter.flag)
				return;
		}

		disconnect();
	}

	protected void notifyRetry() {
		listener.onRetry(new ValueHolder(this));
	}

	protected void notifyDisconnected() {
		listener.onDisconnected(new ValueHolder(this));
	}

	protected int getLocalPort() {
		return serverSocket == null ? 0 : serverSocket.getLocalPort();
	}

	/**
	 * Only unencrypted mode binds a socket and calls onRequestSend here; in encrypted mode,
	 * acceptConnection calls onRequestSend itself once the handshake has produced a token. The
	 * HeartbeatCheckThread is started in both modes.
	 */
	protected synchronized void startServer() throws IOException {
		if (isServerAlive())
			throw new IOException(decode(""));

		if (!encrypted) {
			this.serverSocket = null;

			// take the first free port of the configured range
			for (int port = minPort; port <= maxPort; port++) {
				try {
					this.serverSocket = new ServerSocket(port);

					break;
				} catch (IOException ex) {
					if (PacketWriter.flag)
						break;
				}
			}

			// Every port in the range failed to bind.
			if (this.serverSocket == null)
				throw new IOException(decode(""));

			host.onRequestSend(this);
		}

		this.serverThread = new HeartbeatCheckThread(this);
		this.serverThread.start();
	}

	protected void setStartOffset(long offset) {
		this.startOffset = offset;
	}

	/**
	 * On failure, the listening side is marked stopped and receives onError carrying the last
	 * connect exception (a blank IOException if no endpoint was tried), and the host receives
	 * onRequestDone. On success, listeners receive onConnected, then host.onRequestCancel runs
	 * with its IOException ignored, then listeners receive onDisconnected.
	 */
	private void tryConnect() {
		boolean flag = PacketWriter.flag;
		IOException e = new IOException();
		this.socket = null;

		connect: {
			// a relayed connection never falls back to the direct endpoints
			if (this.relayEnabled)
				try {
					this.clientTransfer = new LoginClient();
					this.clientTransfer.setUserId(this.startOffset);
					this.clientTransfer.setStatus(this.config);
					this.clientTransfer.setClientVersion(this.channel);
					this.clientTransfer.setUserName(host.getUserName());
					// The relay host is formatted from token; the port is fixed at 5190.
					this.clientTransfer.connectByHost(
							OptionsHolder.formatAddress(token), 5190);

					this.clientTransfer.startReceiving();
					// Blocks until the relay session is established; the socket taken next belongs
					// to that session.
					this.clientTransfer.waitForEstablished();

					this.socket = this.clientTransfer.getSocket();

					break connect;
				} catch (IOException ce) {
					if (!flag)
						break connect;
				}

			// The first endpoint that connects wins; each failure is kept in e, so the error
			// reported later is the last one.
			for (Iterator it = this.endpoints.iterator(); it.hasNext();) {
				HostConnector connector = (HostConnector) it.next();
				try {
					this.socket = connector.connect(this.timeout);
				} catch (IOException ce) {
					e = ce;

					if (!flag)
						continue;
				}

				break;
			}
			// Reached only on the direct path; a relay attempt leaves endpoints untouched.
			this.endpoints.clear();
		}

		if (this.socket == null) {
			if (isServer()) {
				this.stopped = true;

				ValueHolder t = new ValueHolder(this);

				t.put(decode(""), e);

				listener.onError(t);
			}

			try {
				host.onRequestDone(this);

				return;
			} catch (Exception ex1) {
				if (!flag)
					return;
			}
		}

		// Success marks the attempt both connected and stopped, so a later abort refuses to run.
		this.connected = true;
		this.stopped = true;

		listener.onConnected(new ValueHolder(this));
		try {
			this.host.onRequestCancel(this);
		} catch (IOException ex) {
		}

		listener.onDisconnected(new ValueHolder(this));
	}

	/**
	 * Encrypted mode logs in through a HandshakeClient and takes its socket; plain mode blocks in
	 * serverSocket.accept(). In both cases a close of the server socket is attempted afterwards
	 * and any exception from it is ignored.
	 */
	private void acceptConnection() {
		try {
			if (this.encrypted) {
				this.serverTransfer = new HandshakeClient();
				this.serverTransfer.setUserId(this.startOffset);
				this.serverTransfer.setStatus(this.config);
				this.serverTransfer.setUserName(this.host.getUserName());
				this.serverTransfer.connectDefault();

				this.serverTransfer.startReceiving();
				this.serverTransfer.waitForLogin();

				// token and channel are copied from the handshake first, so getToken and
				// getChannel already return them when host.onRequestSend runs.
				this.token = this.serverTransfer.getCookie();
				this.channel = this.serverTransfer.getClientVersion();

				this.host.onRequestSend(this);

				this.serverTransfer.waitForEstablished();

				this.socket = this.serverTransfer.getSocket();

				if (PacketWriter.flag)
					this.socket = this.serverSocket.accept();
			} else {
				this.socket = this.serverSocket.accept();
			}

			this.connected = true;

			listener.onConnected(new ValueHolder(this));
		} catch (IOException ie) {
			// a stop closes the socket on purpose; any other failure ends the attempt
			if (!this.stopped) {
				this.stopped = true;

				ValueHolder t = new ValueHolder(this);

				t.put(decode(""), ie);

				listener.onError(t);
			}
		}

		try {
			this.serverSocket.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need not
	 * handle ClassNotFoundException.
	 */
	static Class loadClassOrFail(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ce) {
			throw new NoClassDefFoundError(ce.getMessage());
		}
	}

	/**
	 * Package-level entry points to the private tryConnect and acceptConnection.
	 */
	static void runConnect(PeerConnection connection) {
		connection.tryConnect();
	}

	static void runAccept(PeerConnection connection) {
		connection.acceptConnection();
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 33;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 74;
					break;
				case 3:
					key = 28;
					break;
				default:
					key = 100;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

	/**
	 * Holds PeerConnectionListener.class once the first constructor has set it.
	 */
	static Class cachedClass;
}
