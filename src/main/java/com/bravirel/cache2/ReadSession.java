/*
 * Runs an incoming file transfer on top of AbstractTransfer by pairing a SocketSession, which
 * carries the control exchange, with a FileDownloader, which carries the data. The constructor
 * registers a listener on each. Progress, size, file and state are read from the downloader.
 * Reject and stop requests go to the socket session or the downloader. The static accessors at the
 * end let listener classes in the package reach this object's private fields.
 */
package com.bravirel.cache2;

import com.bravirel.net.protocol.FileDownloader;
import com.bravirel.protocol.files.TransferListener;
import com.bravirel.protocol.transfer.AbstractTransfer;

import java.io.File;
import java.io.IOException;

public class ReadSession extends AbstractTransfer {
	private SocketSession source;
	private FileDownloader reader;

	public ReadSession(SessionManager sessions, SocketSession source) throws IOException {
		super(sessions, source.getHost(), source.getBytes(), 1, false);
		this.source = source;
		// The session listener is registered before the downloader exists, so its callbacks must
		// not assume the reader field is set.
		source.addListener(new ControllerListener(this));
		reader = new FileDownloader(source.getToken(), source.getHost());
		reader.addListener(new ControllerHandler(this));
		// Starts the downloader in the inherited directory, and setDirectory later keeps the two
		// in step.
		reader.setOutputDir(getDirectory());
	}

	@Override
	public void reject() throws IOException {
		// Rejecting reopens the socket session instead of closing it.
		source.open();
	}

	@Override
	public void rejectAlias(String key) throws IOException {
		source.connectTo(decode(""));
	}

	@Override
	public void stop() {
		reader.disconnect();
		super.stop();
	}

	public File getFile() {
		return reader.getTempFile();
	}

	/**
	 * Despite its name, this returns the number of bytes received so far.
	 */
	public long getDate() {
		return reader.getBytesReceived();
	}

	/**
	 * The expected total size as reported by the downloader, which pairs with getDate for
	 * progress.
	 */
	public long getEnd() {
		return reader.getFileSize();
	}

	public boolean isActive() {
		return reader.isConnected();
	}

	public FileDownloader getReader() {
		return reader;
	}

	public String getUrl() {
		// Returns the session's user id, while getDescription returns the socket session's label.
		return getSession().getUserId();
	}

	public String getDescription() {
		return source.getLabel();
	}

	public void setWindow(int start, int stop) {
		source.setPortRange(start, stop);
	}

	@Override
	public void setDirectory(File dir) throws IOException {
		super.setDirectory(dir);
		reader.setOutputDir(dir);
	}

	private static String decode(String value) {
		char[] chars = value.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; ++i)
			chars[i] ^= (char) switch (i % 5) {
			case 0:
				yield 71;
			case 1:
				yield 101;
			case 2:
				yield 36;
			case 3:
				yield 27;
			default:
				yield 82;
			};
		return new String(chars);
	}

	// The task's listener, its protocol and its socket session, for the listeners of the package.
	static TransferListener callbackFirst(ReadSession owner) {
		return owner.listener;
	}

	/**
	 * Every callback accessor returns the same inherited listener field.
	 */
	static TransferListener callbackSecond(ReadSession owner) {
		return owner.listener;
	}

	static TransferListener callbackThird(ReadSession owner) {
		return owner.listener;
	}

	static TransferListener callbackFourth(ReadSession owner) {
		return owner.listener;
	}

	static TransferListener callbackFifth(ReadSession owner) {
		return owner.listener;
	}

	static TransferListener callbackSixth(ReadSession owner) {
		return owner.listener;
	}

	static TransferListener callbackSeventh(ReadSession owner) {
		return owner.listener;
	}

	static FileDownloader readerOf(ReadSession owner) {
		return owner.reader;
	}

	static SocketSession sourceOf(ReadSession owner) {
		return owner.source;
	}
}
