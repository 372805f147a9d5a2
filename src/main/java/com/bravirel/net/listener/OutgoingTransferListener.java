/*
 * Maps file-transfer callbacks for one FileSender onto that sender's listener, each as a new
 * ErrorEvent. A start sets the sender's completed field to true and fires onStart, then
 * onProgress, with no onOpen. A stop sets the field to false and fires onPause with an
 * IOException. Completion fires onResume and then runs the stop path. Declines and byte-count
 * updates fire nothing.
 */
package com.bravirel.net.listener;

import com.lotus.sametime.filetransfer.FileTransferEvent;
import com.lotus.sametime.filetransfer.FileTransferListener;
import com.bravirel.protocol.transfer.ErrorEvent;

import java.io.IOException;

public class OutgoingTransferListener implements FileTransferListener {
	private final FileSender transfer;

	protected OutgoingTransferListener(FileSender paramFileSender) {
		this.transfer = paramFileSender;
	}

	public void bytesTransferredUpdate(FileTransferEvent paramFileTransferEvent) {
	}

	public void fileTransferCompleted(FileTransferEvent paramFileTransferEvent) {
		FileSender.getListener(this.transfer).onResume(
				new ErrorEvent(this.transfer));
		fileTransferStopped(paramFileTransferEvent);
	}

	/**
	 * Unlike the incoming side, which fires onError, a declined outgoing transfer reaches the
	 * listener not at all.
	 */
	public void fileTransferDeclined(FileTransferEvent paramFileTransferEvent) {
	}

	public void fileTransferStarted(FileTransferEvent paramFileTransferEvent) {
		// completed holds true from start until the transfer stops or completes, when
		// fileTransferStopped sets it back to false.
		this.transfer.completed = true;
		FileSender.getListener(this.transfer).onStart(
				new ErrorEvent(this.transfer));
		FileSender.getListener(this.transfer).onProgress(
				new ErrorEvent(this.transfer));
	}

	public void fileTransferStopped(FileTransferEvent paramFileTransferEvent) {
		this.transfer.completed = false;
		ErrorEvent localErrorEvent = new ErrorEvent(this.transfer);
		IOException localIOException = new IOException(XOR(""));
		localErrorEvent.setError(localIOException);
		FileSender.getListener(this.transfer).onPause(localErrorEvent);
	}

	// Decodes an obfuscated string literal.
	private static String XOR(String paramString) {
		char[] arrayOfChar = paramString.toCharArray();
		int i = arrayOfChar.length;
		for (int j = 0; j < i; j++) {
			int k = j;
			char c = arrayOfChar[k];
			int m;
			// Each char is XORed with one of five values chosen by its index mod 5, so applying
			// the method twice restores the input.
			switch (j % 5) {
			case 0:
				m = 33;
				break;
			case 1:
				m = 20;
				break;
			case 2:
				m = 103;
				break;
			case 3:
				m = 69;
				break;
			default:
				m = 20;
			}
			arrayOfChar[k] = (char) (c ^ m);
		}
		return new String(arrayOfChar);
	}
}
