/*
 * Runs an outgoing file transfer on top of AbstractTransfer by pairing a SocketSession with a
 * FileUploader that sends a local file. The constructor registers a listener on both. Progress is
 * read from the uploader and the total from the file on disk. The static accessors give the
 * package's listener classes access to the private fields.
 */
package com.bravirel.cache2;

import com.bravirel.net.protocol.FileUploader;
import com.bravirel.protocol.files.TransferListener;
import com.bravirel.protocol.transfer.AbstractTransfer;

import java.io.File;
import java.io.IOException;

public class WriteSession extends AbstractTransfer {
	private SocketSession source;
	private FileUploader writer;

	public WriteSession(SessionManager sessions, SocketSession source, File file) throws IOException {
		// Matches ReadSession's call except for the last argument, which is true here.
		super(sessions, source.getHost(), source.getBytes(), 1, true);
		this.source = source;
		writer = new FileUploader(source.getToken(), file);
		// Here the uploader's listener is added before the session's, the reverse of ReadSession.
		writer.addListener(new ChannelHandler(this));
		source.addListener(new ChannelListener(this));
	}

	@Override
	public void rejectName(String name) throws IOException {
		// Rejecting a name makes the socket session connect.
		source.connect();
	}

	@Override
	public void stop() {
		// The uploader is disconnected before the base class stops the transfer.
		writer.disconnect();
		super.stop();
	}

	public File getFile() {
		return writer.getFile();
	}

	public long getDate() {
		// Bytes sent so far, not a date.
		return writer.getBytesSent();
	}

	public long getEnd() {
		// Read from the file on every call, and File.length returns 0 when the file does not
		// exist.
		return writer.getFile().length();
	}

	public String getUrl() {
		// Returns the session token, whereas ReadSession returns the user id from getUrl.
		return source.getToken();
	}

	public FileUploader getWriter() {
		return writer;
	}

	public String getDescription() {
		return getSession().getUserId();
	}

	public boolean isActive() {
		return writer.isConnected();
	}

	@Override
	public void rejectStart() throws IOException {
		// Rejecting the start disconnects the socket session.
		source.disconnect();
	}

	public void setWindow(int start, int stop) {
		source.setPortRange(start, stop);
	}

	// The task's listener, its protocol and its socket session, for the listeners of the package.
	static TransferListener callbackFirst(WriteSession owner) {
		return owner.listener;
	}

	static TransferListener callbackSecond(WriteSession owner) {
		return owner.listener;
	}

	static TransferListener callbackThird(WriteSession owner) {
		return owner.listener;
	}

	static TransferListener callbackFourth(WriteSession owner) {
		return owner.listener;
	}

	static TransferListener callbackFifth(WriteSession owner) {
		return owner.listener;
	}

	static TransferListener callbackSixth(WriteSession owner) {
		return owner.listener;
	}

	static TransferListener callbackSeventh(WriteSession owner) {
		return owner.listener;
	}

	static FileUploader writerOf(WriteSession owner) {
		return owner.writer;
	}

	static SocketSession sourceOf(WriteSession owner) {
		return owner.source;
	}
}
