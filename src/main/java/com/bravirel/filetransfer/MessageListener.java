/*
 * Forwards each packet, cast to Message, to XmppConnector.dispatchMessage along with its
 * connector; a non-Message packet throws ClassCastException.
 */
package com.bravirel.filetransfer;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class MessageListener implements PacketListener {

	private final XmppConnector manager;

	protected MessageListener(XmppConnector manager) {
		this.manager = manager;
	}

	public void processPacket(Packet packet) {
		XmppConnector.dispatchMessage(this.manager, (Message) packet);
	}

}
