package com.bravirel.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bravirel.protocol.ChatMessage;
import com.bravirel.protocol.ContactStatus;
import com.bravirel.protocol.Session2;
import com.bravirel.protocol.SessionListener;
import com.bravirel.protocol.StatusInfo;
import com.bravirel.protocol.TrackRecord;

// XmppConnector as SessionFactory builds it (listener, login, password), on
// LocalXmppServer (127.0.0.1). connect() reads host and port under blank hidden
// keys, so the tests hand them to consume(host, port), as connect() does. No
// licence is installed, so TaskBase.check(1) refuses when the sign-on
// completes: the connector then logs out, and sends nothing.
// Accounts with an empty roster wait for the first roster change before that
// check.
public class XmppConnectorTest {

	private static LocalXmppServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new LocalXmppServer(new String[] { "alice", "bob", "erin", "frank" },
				new String[] { "pw-a", "pw-b", "pw-e", "pw-f" });
	}

	@AfterClass
	public static void stopServer() throws IOException {
		server.close();
	}

	@Test(timeout = 20000)
	public void signOnLogsInSyncsTheRosterThenTheLicenceCheckLogsOut() throws Exception {
		Events bobEvents = new Events();
		XmppConnector bob = new XmppConnector(bobEvents, "bob@localhost/desk", "pw-b");
		Thread bobSignOn = signOn(bob);
		server.subscribe("alice", "bob", "Friends");
		bob.addContact("alice@localhost", "Friends", "Alice"); // not connected: stored locally
		Events aliceEvents = new Events();
		XmppConnector alice = new XmppConnector(aliceEvents, "alice@localhost/desk", "pw-a");

		alice.consume("127.0.0.1", server.getPort());

		// bob's presence reaches alice's roster before or after her sync: the
		// refused sign-on may log out before it is shown.
		assertEquals("Friends", aliceEvents.awaitRecord("bob@localhost", -1).getKey());
		bobEvents.awaitRecord("alice@localhost", 1);
		assertFalse(alice.isConnected());
		assertFalse(XmppConnector.getConnection(alice).isConnected());
		bobEvents.awaitRecord("alice@localhost", 0);
		bob.disconnect();
		bobSignOn.join();
	}

	// A chat goes out through updateStatus, as the chat window sends it; after the
	// refused sign-on the session is logged out and refuses it.
	@Test(timeout = 20000)
	public void chatMessageIsRefusedAfterTheLicenceCheckLogsOut() throws Exception {
		server.subscribe("erin", "frank", "Friends");
		XmppConnector erin = new XmppConnector(new Events(), "erin@localhost/desk", "pw-e");
		erin.consume("127.0.0.1", server.getPort());

		assertFalse(erin.updateStatus(new ChatMessage(0, erin.getHost(), "frank@localhost", "hello")));
	}

	@Test(timeout = 20000)
	public void signOnWithAWrongPasswordReportsTheError() throws Exception {
		XmppConnector bob = new XmppConnector(new Events(), "bob@localhost/phone", "wrong");
		try {
			bob.consume("127.0.0.1", server.getPort());
			fail("signed on with a wrong password");
		} catch (IOException e) {
		}
		assertFalse(bob.isConnected());
	}

	// Signs on in the background; an account with an empty roster stays logged
	// in, waiting for the roster callback, until the test ends it.
	private static Thread signOn(final XmppConnector connector) throws InterruptedException {
		Thread thread = new Thread() {
			public void run() {
				try {
					connector.consume("127.0.0.1", server.getPort());
				} catch (IOException e) {
				}
			}
		};
		thread.start();
		XMPPConnection connection;
		while ((connection = XmppConnector.getConnection(connector)) == null || !connection.isAuthenticated()) {
			Thread.sleep(20);
		}
		Thread.sleep(500);
		return thread;
	}

	static class Events implements SessionListener {

		final List records = new ArrayList();

		public synchronized void onText(Session2 session, String text) {
		}

		public synchronized void onStatus(Session2 session, StatusInfo status) {
		}

		public synchronized void onRequest(Session2 session, ContactStatus record) {
			TrackRecord entry = (TrackRecord) record;
			TrackRecord copy = new TrackRecord(entry.getId(), entry.getKey(), entry.getContact(), entry.getAlias(), entry.getListType());
			copy.setStatus(entry.getStatus());
			records.add(copy);
			notifyAll();
		}

		public synchronized void onStatusChanged(Session2 session, StatusInfo status) {
		}

		synchronized TrackRecord awaitRecord(String contact, int status) throws InterruptedException {
			while (true) {
				for (int i = 0; i < records.size(); i++) {
					TrackRecord record = (TrackRecord) records.get(i);
					if (record.getContact().equals(contact) && (status < 0 || record.getStatus() == status)) {
						return record;
					}
				}
				wait();
			}
		}
	}
}
