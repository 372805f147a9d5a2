/*
 * On the first roster modification it unregisters itself and then asks the connector to sync
 * groups, mark itself running and wake. Presence changes are ignored.
 */
package com.bravirel.filetransfer;

import org.jivesoftware.smack.RosterListener;

public class RosterChangeListener implements RosterListener {

	private final XmppConnector manager;

	protected RosterChangeListener(XmppConnector manager) {
		this.manager = manager;
	}

	public void presenceChanged(String arg0) {
	}

	public void rosterModified() {
		XmppConnector.getConnection(this.manager).getRoster()
				.removeRosterListener(this);
		XmppConnector.requestGroupSync(this.manager);
		XmppConnector.markRunning(this.manager, true);
		XmppConnector.signalWake(this.manager, true);
	}

}
