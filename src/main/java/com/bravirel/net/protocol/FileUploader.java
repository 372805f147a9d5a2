/*
 * Uploads a local file over an attached socket. The transfer first reads a greeting whose
 * arguments must include an expected token. It then sends a keyed command and checks that the peer
 * echoes this object's host and port. Next it announces the file length, and only on a go-ahead
 * reply streams the file in framed chunks through sendFile. It then waits for an acknowledgement
 * in awaitAck. Listeners get onStart and onComplete around the data phase through the inherited
 * listener proxy.
 */
package com.bravirel.net.protocol;

import com.bravirel.protocol2.EndianInputStream;
import com.bravirel.utils.ValueHolder;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Pushes data from a file to an open data connection.
 */
public class FileUploader extends SocketProtocol {
	/**
	 * Constructs an uploader for the given host and file.
	 */
	public FileUploader(String host, File file) throws IOException {
		super(host, 0);
		// Only directories are rejected here; a missing file is not checked until sendFile opens
		// it.
		if (file.isDirectory()) {
			throw new FileNotFoundException(decode8(""));
		}
		this.file = file;
	}

	public synchronized void disconnect() {
		super.disconnect();
		// fileIn stays null until sendFile runs, so a disconnect before the data phase skips
		// closing it.
		if (fileIn != null) {
			try {
				fileIn.close();
			} catch (IOException e) {
			}
		}
	}

	public File getFile() {
		return file;
	}

	public long getBytesSent() {
		return bytesSent;
	}

	protected void transfer() throws IOException {
		boolean step = singleStep;
		try {
			Command cmd = readCommand();
			if (!cmd.getName().equals(decode8(""))) {
				throw new IOException(decode8(""));
			}
			String[] args = cmd.getArgs();
			boolean connected = false;
			// Scans the arguments from last to first; a match at any position is accepted.
			for (int i = args.length; --i >= 0; ) {
				if (args[i].equals(decode8(""))) {
					connected = true;
					break;
				}
			}
			if (!connected) {
				throw new IOException(decode8(""));
			}
			sendCommandWithKey(decode8(""), decode8(""));
			cmd = readCommand();
			if (!cmd.getName().equals(decode8(""))) {
				throw new IOException(decode8(""));
			}
			args = cmd.getArgs();
			String host = args[0];
			// A non-numeric port raises NumberFormatException, which the catch below turns into an
			// IOException.
			int port = Integer.parseInt(args[1]);
			if (!host.equals(getHost())) {
				throw new IOException(decode8(""));
			}
			if (port != getPort()) {
				throw new IOException(decode8(""));
			}
			sendCommandWithKey(decode8(""), String.valueOf(file.length()));
			cmd = readCommand();
			// Any other reply skips sending data, but an acknowledgement is still awaited.
			if (cmd.getName().equals(decode8(""))) {
				sendFile();
			}
			awaitAck();
			disconnect();
		} catch (NumberFormatException e) {
			// Rethrown as IOException so ConnectionWorker.run, which catches only IOException,
			// still reports it to listeners.
			throw new IOException(e.getMessage());
		}
		if (step) {
			EndianInputStream.bigEndian = !EndianInputStream.bigEndian;
		}
	}

	/**
	 * Reads one reply. Either of two accepted command names disconnects the connection; any other
	 * name ends in an IOException.
	 */
	private void awaitAck() throws IOException {
		boolean step = singleStep;
		Command cmd = readCommand();
		if (cmd.getName().equals(decode8(""))) {
			disconnect();
			if (!step) {
				return;
			}
		}
		if (cmd.getName().equals(decode8(""))) {
			disconnect();
			if (!step) {
				return;
			}
		}
		throw new IOException(decode8(""));
	}

	/**
	 * Sends a local file over the socket connection.
	 */
	private void sendFile() throws IOException {
		listener.onStart(new ValueHolder(this));
		fileIn = new FileInputStream(file);
		long length = file.length();
		byte[] buffer = new byte[bufferSize + 3];
		bytesSent = 0;
		while (bytesSent < length) {
			// Reads into the buffer at offset 3, leaving room for the frame header. It reads at
			// most bufferSize bytes and never more than the bytes left of the length measured at
			// the start.
			int b = fileIn.read(buffer, 3, (int) Math.min(bufferSize, length - bytesSent));
			// A reply already waiting from the peer is handled as an acknowledgement before the
			// next chunk is sent.
			if (input.available() > 0) {
				awaitAck();
			}
			if (b < 0) {
				throw new EOFException();
			} else if (b > 0) {
				// Frame header: flag 0, then the chunk length low byte and high byte. For example,
				// b = 16384 gives 0, 0, 64, which FileDownloader reads back as 0 + 64 * 256.
				buffer[0] = (byte) 0;
				buffer[1] = (byte) (b % 256);
				buffer[2] = (byte) (b / 256);
				output.write(buffer, 0, b + 3);
				bytesSent += b;
			}
			try {
				// Pauses sleepMillis between chunks to throttle the upload; an interrupt ends the
				// loop only when singleStep is set.
				Thread.currentThread().sleep(sleepMillis);
			} catch (InterruptedException e) {
				if (singleStep) {
					break;
				}
			}
		}
		output.write(new byte[]{});
		fileIn.close();
		listener.onComplete(new ValueHolder(this));
	}

	/**
	 * XORs each character with one of five fixed keys chosen by its index modulo 5, so applying it
	 * twice restores the input.
	 */
	private static String decode8(String enc) {
		char[] b1 = enc.toCharArray();
		for (int i = 0, size = b1.length; i < size; i++) {
			char c;
			switch (i % 5) {
				case 0:
					c = (char) 0x7f;
					break;
				case 1:
					c = (char) 0x32;
					break;
				case 2:
					c = (char) 0x33;
					break;
				case 3:
					c = (char) 0x46;
					break;
				default:
					c = (char) 0xf;
					break;
			}
			b1[i] = (char) (((int) b1[i]) ^ c);
		}
		String plain = new String(b1);
		return plain;
	}

	private int bufferSize = 16 << 10;            // buffer size in bytes (16 KiB)
	private int sleepMillis = 3;            // number of ms to sleep between reads
	private InputStream fileIn;                    // input stream to read local bytes
	private File file;                    // the file to upload
	private long bytesSent;                 // number of bytes sent so far
}
