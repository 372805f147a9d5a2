package com.bravirel.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bravirel.protocol.ContactStatus;
import com.bravirel.protocol.Session2;
import com.bravirel.protocol.SessionListener;
import com.bravirel.protocol.StatusInfo;
import com.bravirel.protocol.TrackRecord;

// XmppConnector as SessionFactory builds it (listener, login, password), on
// LocalXmppServer (127.0.0.1). connect() reads host and port under blank hidden
// keys, so the tests hand them to consume(host, port), as connect() does. No
// licence is installed, so TaskBase.check refuses: check(1) when the sign-on
// completes (the connector then logs out) and check(0) for chat messages.
// Accounts with an empty roster wait for the first roster change before that
// check, and the tests drive the connector's parts in that time.
public class XmppConnectorTest {

	private static LocalXmppServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new LocalXmppServer(new String[] { "alice", "bob", "carol", "dave", "erin", "frank" },
				new String[] { "pw-a", "pw-b", "pw-c", "pw-d", "pw-e", "pw-f" });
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

	// The server hook of a roster add (onCreate) runs only while connected,
	// which check(1) prevents; the subscription request runs past it.
	@Test(timeout = 20000)
	public void subscriptionRequestReachesTheOtherAccount() throws Exception {
		Events carolEvents = new Events();
		XmppConnector carol = new XmppConnector(carolEvents, "carol@localhost/desk", "pw-c");
		Thread carolSignOn = signOn(carol);
		XmppConnector dave = new XmppConnector(new Events(), "dave@localhost/desk", "pw-d");
		Thread daveSignOn = signOn(dave);

		dave.dispatch(7, "carol@localhost", "Dave here");

		StatusInfo request = carolEvents.awaitStatus(7);
		assertEquals("dave@localhost", request.getName());
		assertEquals("Dave here", request.getTitle());
		daveSignOn.join();
		assertFalse(dave.isConnected());
		carol.disconnect();
		carolSignOn.join();
	}

	@Test(timeout = 20000)
	public void chatMessageReachesTheOtherConnectorWhereTheLicenceCheckHoldsIt() throws Exception {
		Events erinEvents = new Events();
		XmppConnector erin = new XmppConnector(erinEvents, "erin@localhost/desk", "pw-e");
		Thread erinSignOn = signOn(erin);
		Events frankEvents = new Events();
		XmppConnector frank = new XmppConnector(frankEvents, "frank@localhost/desk", "pw-f");
		Thread frankSignOn = signOn(frank);
		final List received = new ArrayList();
		XmppConnector.getConnection(frank).addPacketListener(new PacketListener() {
			public void processPacket(Packet packet) {
				synchronized (received) {
					received.add(((Message) packet).getBody());
					received.notifyAll();
				}
			}
		}, new PacketTypeFilter(Message.class));

		// sendMessage would stop at trySend (not connected, check(0)); its send hook runs past it
		assertTrue(erin.canSetValue("frank@localhost", "hello"));

		synchronized (received) {
			while (received.isEmpty()) {
				received.wait();
			}
		}
		assertEquals("hello", received.get(0));
		assertTrue(frankEvents.statuses.isEmpty());
		erin.disconnect();
		frank.disconnect();
		erinSignOn.join();
		frankSignOn.join();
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

		final List statuses = new ArrayList();
		final List records = new ArrayList();

		public synchronized void onText(Session2 session, String text) {
		}

		public synchronized void onStatus(Session2 session, StatusInfo status) {
			statuses.add(status);
			notifyAll();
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

		synchronized StatusInfo awaitStatus(int code) throws InterruptedException {
			while (true) {
				for (int i = 0; i < statuses.size(); i++) {
					StatusInfo status = (StatusInfo) statuses.get(i);
					if (status.getCode() == code) {
						return status;
					}
				}
				wait();
			}
		}
	}
}
