/*
 * Sends one local file to a peer over a socket that the connector hands in. While the task is
 * pending, rejectStart registers it with the connector once, and rejectName withdraws that
 * registration. onError ends the task when an IQ error arrives. sendFile writes a text header that
 * carries the file length, then streams the bytes in 16384-byte chunks. Afterwards it closes
 * everything through stop and reports the outcome to the listener as an onPause event.
 */
package com.bravirel.filetransfer;

import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

import org.jivesoftware.smack.packet.XMPPError;

import com.bravirel.protocol.transfer.AbstractTransfer;
import com.bravirel.protocol.transfer.ErrorEvent;
import com.bravirel.protocol.transfer.TransferTask;

public class FileUploadTask extends AbstractTransfer {

	protected final TransferTask handle = this;

	private static final int BUFFER_SIZE = 16384;
	private static final int SLEEP_MS = 5;

	private String requestId = "";
	private String requestName = "";
	private File file;
	private InputStream input;
	private Socket socket;
	private String remoteName;

	private boolean running4;
	private boolean registered;
	/**
	 * True until the transfer starts, is cancelled or fails; rejectName and rejectStart only act
	 * while it holds.
	 */
	private boolean pending = true;

	private long bytesSent = 0;

	public FileUploadTask(XmppConnector connector, String remoteName, File file)
			throws IOException {
		super(connector, file.getName(), file.length(), 1, true);
		// These checks run after super has already read the name and length, so a missing file or
		// a directory still aborts construction with an IOException.
		if (!file.exists()) {
			throw new FileNotFoundException(file.getName());
		} else if (file.isDirectory()) {
			throw new IOException(decodeString(""));
		}
		this.remoteName = remoteName;
		this.file = file;
	}

	protected void onError(XMPPError e) {
		this.pending = false;
		this.stop();
		// Code 406 reports an error event with no exception attached. Any other code, or a null
		// error, reports an event carrying an IOException. Unless XmppConnector.flag is set, a 406
		// stops after the first event.
		if ((e != null) && (e.getCode() == 406)) {
			listener.onError(new ErrorEvent(this));
			if (!XmppConnector.flag) {
				return;
			}
		}
		ErrorEvent event = new ErrorEvent(this);
		event.setError(new IOException(decodeString("")));
		listener.onError(event);
	}

	@Override
	protected void finalize() {
		super.finalize();
		((XmppConnector) getSession()).removeSession(this.requestId);
	}

	protected void setRequestId(String s) {
		this.requestId = s;
	}

	protected String getRequestName() {
		return this.requestName;
	}

	protected void setRequestName(String s) {
		this.requestName = s;
	}

	protected void sendFile(Socket s) throws IOException {
		// This default is reported to onPause when no IOException occurs, so the event's error is
		// never null.
		IOException errorException = new IOException("");
		this.socket = s;
		this.running4 = true;
		this.pending = false;
		// The listener gets onOpen and onComplete before any header or file byte is written.
		listener.onOpen(new ErrorEvent(handle));
		listener.onComplete(new ErrorEvent(handle));
		try {
			OutputStream output = s.getOutputStream();
			Writer writer = new BufferedWriter(new OutputStreamWriter(output,
					decodeString("")));
			writer.write(decodeString(""));
			writer.write(decodeString(""));
			writer.write(decodeString("") + file.length() + ""
					+ "\n");
			writer.write("\n");
			writer.flush();

			long fileSize = file.length();
			byte[] buf = new byte[BUFFER_SIZE];
			listener.onStart(new ErrorEvent(handle));
			input = new FileInputStream(file);
			// The loop runs until fileSize bytes are sent. A read of -1 before then throws
			// EOFException, and a zero-length read just loops again. Each pass sleeps 5 ms, so a 1
			// MB file (64 chunks) adds at least 320 ms.
			while (bytesSent < fileSize) {
				int len = input.read(buf);
				if (len < 0) {
					throw new EOFException();
				} else if (len > 0) {
					output.write(buf, 0, len);
					bytesSent += len;
				}
				try {
					Thread.sleep(SLEEP_MS);
				} catch (InterruptedException ie) {
					// With XmppConnector.flag set, an interrupt ends the loop early; otherwise the
					// interrupt is swallowed and sending continues.
					if (XmppConnector.flag)
						break;
				}
			}
			listener.onResume(new ErrorEvent(handle));
			input.close();
		} catch (IOException e) {
			// The caught exception replaces the default and is passed to onPause after stop.
			errorException = e;
			e.printStackTrace();
		}
		stop();
		ErrorEvent event = new ErrorEvent(handle);
		event.setError(errorException);
		listener.onPause(event);
	}

	public void rejectName(String name) throws IOException {
		// Only a task that is registered and still pending is removed from the connector.
		if (registered && pending) {
			pending = false;
			((XmppConnector) getSession()).removeSession(requestId);
		}
	}

	public void rejectStart() throws IOException {
		// The task registers at most once, and only before its transfer starts.
		if (!registered && pending) {
			XmppConnector m = (XmppConnector) getSession();
			m.startSession(this);
			registered = true;
		}
	}

	public void stop() {
		super.stop();
		running4 = false;
		// Each close swallows any exception, because the socket or the input stream is still null
		// if stop runs before sendFile has set it.
		try {
			socket.close();
		} catch (Exception e) {
		}
		try {
			input.close();
		} catch (Exception e) {
		}
	}

	public File getFile() {
		return file;
	}

	/**
	 * Returns bytes sent so far, the progress counterpart of getEnd's file length.
	 */
	public long getDate() {
		return bytesSent;
	}

	public long getEnd() {
		return file.length();
	}

	public String getUrl() {
		return remoteName;
	}

	public String getDescription() {
		return getSession().getUserId();
	}

	public boolean isActive() {
		return running4;
	}

	public void onProgress(int cur, int max) {
		XmppConnector.getCache().setPortRange(cur, max);
	}
	
	/**
	 * Each character is XORed with a key picked by its index mod 5, so applying the method twice
	 * returns the input.
	 */
	private static String decodeString(String s) {
		char[] buf = s.toCharArray();
		for (int i = 0, n = buf.length; i < n; i++) {
			buf[i] = (char) ((int) buf[i] ^ ((i % 5 == 0) ? 7 : (i % 5 == 1) ? 67
					: (i % 5 == 2) ? 93 : (i % 5 == 3) ? 93 : 43));
		}
		return new String(buf);
	}
}
