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
		synchronized (XmppConnector.addListener(this.manager)) {
			Iterator iterator = manager.getSessions().iterator();
			while (iterator.hasNext()) {
				try {
					((FileUploadTask) iterator.next()).rejectName("");
				} catch (IOException e) {
					if (XmppConnector.stopped)
						break;
				}
			}
			XmppConnector.addListener(this.manager).clear();
		}
		XmppConnector.removeListener(this.manager);
	}

	public void connectionClosedOnError(Exception e) {
		connectionClosed();
	}

}
