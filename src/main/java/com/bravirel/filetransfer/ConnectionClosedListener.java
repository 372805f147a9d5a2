/*
 * Reacts to the XMPP connection closing, whether normally or on error, by cancelling each tracked
 * upload, clearing the connector's session map and then reporting the disconnect to the connector.
 */
package com.bravirel.filetransfer;

import java.io.IOException;
import java.util.Iterator;

import org.jivesoftware.smack.ConnectionListener;

public class ConnectionClosedListener implements ConnectionListener {

	private final XmppConnector manager;

	protected ConnectionClosedListener(XmppConnector manager) {
		this.manager = manager;
	}

	public void connectionClosed() {
		synchronized (XmppConnector.getSessionMap(this.manager)) {
			Iterator iterator = manager.getSessions().iterator();
			while (iterator.hasNext()) {
				try {
					((FileUploadTask) iterator.next()).rejectName("");
				} catch (IOException e) {
					// When XmppConnector.flag is set, the first failed cancel ends the loop;
					// otherwise the failure is ignored and the rest are still cancelled.
					if (XmppConnector.flag)
						break;
				}
			}
			XmppConnector.getSessionMap(this.manager).clear();
		}
		XmppConnector.notifyDisconnected(this.manager);
	}

	public void connectionClosedOnError(Exception e) {
		connectionClosed();
	}

}
