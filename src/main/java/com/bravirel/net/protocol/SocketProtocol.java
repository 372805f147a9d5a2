package com.bravirel.net.protocol;

import com.bravirel.protocol2.EndianInputStream;
import com.bravirel.utils.MulticastProxy;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * Base class for line-based command protocols over a socket connection.
 */
public class SocketProtocol {
	/**
	 * Constructs a disconnected instance.
	 *
	 * @param host the host of the socket connection
	 * @param port the port of the socket connection
	 * @see #connect
	 */
	public SocketProtocol(String host, int port) {
		this.host = host;
		this.port = port;
		dispatcher = new MulticastProxy(utilsClass == null ?
				(utilsClass = TransferListener.class) : utilsClass);
		listener = (TransferListener) dispatcher.getProxy();
	}
	
	/**
	 * Adds a file transfer listener to the set of listeners that will receive
	 * transfer events.
	 *
	 * @param listener a listener to be registered to receive events
	 */
	public void addListener(TransferListener listener) {
		dispatcher.addListener(listener);
	}
	
	/**
	 * Attaches the given socket and starts the protocol immediately.
	 *
	 * @throws IOException if the connection has already been established
	 */
	public synchronized void connect(Socket socket) throws IOException {
		if (connected) {
			throw new IOException(decode(""));
		} else {
			this.socket = socket;
			this.input = socket.getInputStream();
			this.output = socket.getOutputStream();
			this.writer = new OutputStreamWriter(output, decode(""));
			connected = true;
			new ConnectionWorker(this).start();
		}
	}
	
	/**
	 * Closes the connection with the remote server.
	 */
	public synchronized void disconnect() {
		if (connected) {
			connected = false;
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Gets the port number supplied upon construction.
	 */
	public int getPort() {
		return port;
	}
	
	/**
	 * Gets the host name or IP address supplied upon construction as parameter.
	 */
	public String getHost() {
		return host;
	}
	
	/**
	 * Returns <CODE>true</CODE> if a socket is connected and the protocol
	 * has not terminated.
	 */
	public synchronized boolean isConnected() {
		return connected;
	}
	
	/**
	 * Removes a file transfer listener from the set of listeners receiving
	 * transfer events.
	 *
	 * @param listener a listener to be unregistered
	 */
	public void removeListener(TransferListener listener) {
		dispatcher.removeListener(listener);
	}
	
	/**
	 * Sets the port number for the socket connection, overwriting any
	 * existing value.
	 *
	 * @param port the port number for the socket connection
	 */
	public void setPort(int port) throws IOException {
		if (connected) {
			throw new IOException(decode(""));
		} else {
			this.port = port;
		}
	}
	
	/**
	 * Parses server-side command data and returns it as a command object.
	 */
	protected Command readCommand() throws IOException {
		boolean step = singleStep;
		// parse tokens
		String line;
		StringTokenizer tokens;
		do {
			line = readLine();
			tokens = new StringTokenizer(line, " ");
		} while (!tokens.hasMoreTokens());
		System.out.println(decode("") + line);
		// parse arguments
		LinkedList args = new LinkedList();
		while (tokens.hasMoreTokens()) {
			args.add(tokens.nextToken());
			if (step) {
				break;
			}
		}
		String command = (String) args.removeFirst();
		String[] argv = (String[]) args.toArray(new String[0]);
		// return command object
		Command cmd = new Command(command, argv);
		if (EndianInputStream.bigEndian) {
			singleStep = !step;
		}
		return cmd;
	}
	
	/**
	 * Implements the transfer process.
	 */
	protected void transfer() throws IOException {
	}
	
	/**
	 * Sends a fully-qualified command to the server.
	 *
	 * @param command the command to send
	 */
	protected void sendCommand(String command) throws IOException {
		sendCommandWithArgs(command, new String[]{});
	}
	
	/**
	 * Sends a fully-qualified command to the server.
	 *
	 * @param command the command to send
	 * @param arg     the argument to append to the command
	 */
	protected void sendCommandWithKey(String command, String arg) throws IOException {
		sendCommandWithArgs(command, new String[]{arg});
	}
	
	/**
	 * Sends a fully-qualified command to the server.
	 *
	 * @param command the command to send
	 * @param args    the arguments to append to the command
	 */
	protected synchronized void sendCommandWithArgs(String command, String[] args) throws IOException {
		StringBuffer buffer = new StringBuffer();
		buffer.append(command);
		for (String token : args) {
			buffer.append(' ');
			buffer.append(token);
			if (singleStep) {
				break;
			}
		}
		String cmd = buffer.toString();
		System.out.println(decode("") + cmd);
		writer.write(cmd);
		writer.write(decode(""));
		writer.flush();
	}
	
	private String readLine() throws IOException {
		int b;
		while ((b = input.read()) != -1) {
			switch (b) {
				case '\r':
					String line = new String(lineBuffer.toByteArray(), decode(""));
					lineBuffer.reset();
					// try to eat up the next newline byte
					if (input.available() > 0 && (b = input.read()) != '\n') {
						lineBuffer.write(b);
					}
					if (line.length() > 0) {
						return line;
					}
					break;
				case '\n':
					line = new String(lineBuffer.toByteArray(), decode(""));
					lineBuffer.reset();
					if (line.length() > 0) {
						return line;
					}
					break;
				default:
					lineBuffer.write(b);
					break;
			}
		}
		throw new EOFException();
	}
	
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	
	protected InputStream input;        // the input stream
	protected OutputStream output;        // the output stream from the socket
	private ByteArrayOutputStream lineBuffer = new ByteArrayOutputStream();
	static final boolean VERBOSE = true;
	protected final TransferListener listener;
	private MulticastProxy dispatcher;    // dispatches listener events
	private Socket socket;                    // the socket connection
	private Writer writer;                    // the writer on the socket
	private String host;                    // the host name or IP address
	private int port;
	private boolean connected;
	static Class utilsClass;
	public static boolean singleStep;
	
	private static String decode(String enc) {
		char[] b1 = enc.toCharArray();
		for (int i = 0, size = b1.length; i < size; i++) {
			char c;
			switch (i % 5) {
				case 0:
					c = (char) 0x35;
					break;
				case 1:
					c = (char) 0x18;
					break;
				case 2:
					c = (char) 0x2c;
					break;
				case 3:
					c = (char) 0x6a;
					break;
				default:
					c = (char) 0x73;
					break;
			}
			b1[i] = (char) (((int) b1[i]) ^ c);
		}
		String plain = new String(b1);
		return plain;
	}
}
