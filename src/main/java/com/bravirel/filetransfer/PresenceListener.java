/*
 * Forwards each packet, cast to Presence, to XmppConnector.dispatchPresence along with its
 * connector; a non-Presence packet throws ClassCastException.
 */
package com.bravirel.filetransfer;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

public class PresenceListener implements PacketListener {

	private final XmppConnector manager;

	protected PresenceListener(XmppConnector manager) {
		this.manager = manager;
	}

	public void processPacket(Packet packet) {
		XmppConnector.dispatchPresence(this.manager, (Presence) packet);
	}

}
