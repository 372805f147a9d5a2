/*
 * Turns each transfer request IQ into a UrlDownloadTask and hands it to the connector's transfer
 * handler, wrapped in a TransferEvent.
 */
package com.bravirel.filetransfer;

import java.io.IOException;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

import com.bravirel.protocol.transfer.TransferEvent;

public class TransferRequestListener implements PacketListener {

	private final XmppConnector manager;

	protected TransferRequestListener(XmppConnector manager) {
		this.manager = manager;
	}

	public void processPacket(Packet packet) {
		try {
			TransferIq request = ((TransferIq) packet);
			UrlDownloadTask task = new UrlDownloadTask(this.manager, request);
			TransferEvent event = new TransferEvent(this.manager, task);
			XmppConnector.getTransferHandler(this.manager).onTransferEvent(event);
		} catch (IOException e) {
		}
	}

}
