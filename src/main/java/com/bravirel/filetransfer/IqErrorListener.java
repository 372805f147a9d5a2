/*
 * Watches incoming IQ packets whose ID starts with a fixed prefix. When one of type ERROR matches
 * a known upload, the upload is failed through onError and its session is removed from the
 * connector.
 */
package com.bravirel.filetransfer;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

public class IqErrorListener implements PacketListener {

	private final XmppConnector manager;

	protected IqErrorListener(XmppConnector manager) {
		this.manager = manager;
	}

	public void processPacket(Packet packet) {
		IQ iq = (IQ) packet;
		String packetId = iq.getPacketID();
		IQ.Type type = iq.getType();
		if (packetId.startsWith(decodeString(""))) {
			FileUploadTask u = this.manager.getSession(packetId);
			// Non-error IQs and IDs with no matching session are ignored.
			if ((u != null) && (type == IQ.Type.ERROR)) {
				u.onError(iq.getError());
				this.manager.removeSession(packetId);
			}
		}
	}

	private static String decodeString(String s) {
		char[] buf = s.toCharArray();
		for (int i = 0, n = buf.length; i < n; i++) {
			buf[i] = (char) ((int) buf[i] ^ ((i % 5 == 0) ? 100 : (i % 5 == 1) ? 6
					: (i % 5 == 2) ? 90 : (i % 5 == 3) ? 104 : 31));
		}
		return new String(buf);
	}
}
