/*
 * Maps file-transfer callbacks for one FileReceiver onto that receiver's listener, wrapping each
 * in a new ErrorEvent for the receiver. A start sets the receiver's sent flag and fires onOpen,
 * onStart and onProgress. A stop clears the flag and fires onPause carrying an IOException.
 * Completion fires onResume and then runs the stop path, so the listener sees onResume followed by
 * onPause. A decline fires onError, and byte-count updates are ignored.
 */
package com.bravirel.net.listener;

import com.lotus.sametime.filetransfer.FileTransferEvent;
import com.lotus.sametime.filetransfer.FileTransferListener;
import com.bravirel.protocol.transfer.ErrorEvent;

import java.io.IOException;

public class IncomingTransferListener implements FileTransferListener {
	private final FileReceiver transfer;
  
	protected IncomingTransferListener(FileReceiver paramFileReceiver) {
		this.transfer = paramFileReceiver;
	}  
  
	public void bytesTransferredUpdate(FileTransferEvent paramFileTransferEvent) {
	
	}  
  
	public void fileTransferCompleted(FileTransferEvent paramFileTransferEvent) {
		FileReceiver.getListener(this.transfer).onResume(new ErrorEvent(this.transfer));
		// Completion reuses the stop handling, so the sent flag is cleared and an onPause with an
		// error always follows the onResume.
		fileTransferStopped(paramFileTransferEvent);
	}  
  
	public void fileTransferDeclined(FileTransferEvent paramFileTransferEvent) {
		// A declined incoming transfer reaches the listener only as onError; the sent flag is left
		// as it was.
		FileReceiver.getListener(this.transfer).onError(new ErrorEvent(this.transfer));
	}  
  
	public void fileTransferStarted(FileTransferEvent paramFileTransferEvent) {
		FileReceiver.setSent(this.transfer, true);
		FileReceiver.getListener(this.transfer).onOpen(new ErrorEvent(this.transfer));
		FileReceiver.getListener(this.transfer).onStart(new ErrorEvent(this.transfer));
		FileReceiver.getListener(this.transfer).onProgress(new ErrorEvent(this.transfer));
	}  
  
	public void fileTransferStopped(FileTransferEvent paramFileTransferEvent) {
		// The flag is cleared before onPause fires, so a listener reading it during onPause
		// already sees the transfer as not running.
		FileReceiver.setSent(this.transfer, false);  
  
		ErrorEvent localErrorEvent = new ErrorEvent(this.transfer);  
  
		IOException localIOException = new IOException(XOR(""));  
  
		localErrorEvent.setError(localIOException);  
  
		FileReceiver.getListener(this.transfer).onPause(localErrorEvent);
	}  
  
	// Decodes an obfuscated string literal.
	private static String XOR(String paramString) {
		char[] arrayOfChar = paramString.toCharArray();  
  
		int i = arrayOfChar.length;  
  
		for (int j = 0; j < i; j++) {
			int k = j;  
  
			char c = arrayOfChar[k];  
  
			int m;  
  
			// This uses the same position-keyed XOR as the other listeners, with five values of
			// its own chosen by index mod 5.
			switch (j % 5) {
				case 0:
					m = 58;											break;
				case 1:
					m = 64;                                                                 break;
				case 2:
					m = 121;                                                                 break;
				case 3:
					m = 69;                                                                 break;
				default:
					m = 95; 
			}  
  
			arrayOfChar[k] = ((char)(c ^ m));
		}  
  
		return new String(arrayOfChar);
	}
}
