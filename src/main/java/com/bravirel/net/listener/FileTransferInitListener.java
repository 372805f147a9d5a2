/*
 * Wraps each file transfer reported by the file-transfer service in a FileSender bound to this
 * session. It then hands that sender, inside a TransferEvent, to the session's transfer manager
 * through onTransferEvent.
 */
package com.bravirel.net.listener;

import com.lotus.sametime.filetransfer.FileTransferEvent;
import com.lotus.sametime.filetransfer.FileTransferServiceListener;
import com.bravirel.protocol.transfer.TransferEvent;

public class FileTransferInitListener implements FileTransferServiceListener {
	private final SametimeSession session;

	protected FileTransferInitListener(SametimeSession paramSametimeSession) {
		this.session = paramSametimeSession;
	}

	public void FileTransferInitiated(FileTransferEvent paramFileTransferEvent) {
		FileSender localFileSender = new FileSender(this.session,
				paramFileTransferEvent.getFileTransfer());
		TransferEvent localTransferEvent = new TransferEvent(this.session,
				localFileSender);
		SametimeSession.getTransferManager(this.session).onTransferEvent(
				localTransferEvent);
	}
}
