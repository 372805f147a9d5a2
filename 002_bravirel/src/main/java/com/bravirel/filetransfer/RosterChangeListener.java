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
		XmppConnector.sendPacket(this.manager).getRoster()
				.removeRosterListener(this);
		XmppConnector.syncRoster(this.manager);
		XmppConnector.sendOnline(this.manager, true);
		XmppConnector.notifyPresence(this.manager, true);
	}

}
