package com.bravirel.transfer;

import com.bravirel.utils.ValueHolder;

// The events of a SessionClient, each doing nothing here.
public class SessionListenerAdapter {

	// Someone added the user to a list and asks to be let in (name, message).
	public void onTimedTransferStarted(SessionClient client, String envelope, String name,
			String content, long receiveTime) {
	}

	// Someone refused the user's request (name, message).
	public void onItemRemoved(SessionClient client, String group, String item) {
	}

	// The connection ended (closed by either side).
	public void onClientReady(SessionClient client) {
	}

	// A file is offered; the Transfer is the value under SessionClient.TRANSFER_KEY.
	public void onTransferReady(ValueHolder props) {
	}

	// A message (recipient identity, sender, text).
	public void onDataReceived(SessionClient client, String group, String source, String data) {
	}

	// A message stored while the user was away, with its time.
	public void onScheduledDataAdded(SessionClient client, String groupName, String source,
			String msg, long sendTime) {
	}

	// The login is complete: the server sent the first presence packet.
	public void onClosed(SessionClient client) {
	}

	// The server logged the user out.
	public void onLoggedOut(SessionClient client) {
	}

	// The login was refused with the code.
	public void onErrorCode(SessionClient client, int code) {
	}

	// A contact started (true) or stopped typing.
	public void onFlagChanged(SessionClient client, String groupName, String source,
			boolean enabled) {
	}

	// The presence of a contact.
	public void onSessionInfoAdded(SessionClient client, Token info) {
	}

	// The lists the server keeps: groups with their contacts, ignored contacts, identities.
	public void onSnapshotReady(SessionClient client, ConfigTable snapshot) {
	}
}
