package com.bravirel.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromContainsFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bravirel.protocol.ChatMessage;
import com.bravirel.protocol.ContactStatus;
import com.bravirel.protocol.AccountSession;
import com.bravirel.protocol.SessionListener;
import com.bravirel.protocol.StatusInfo;
import com.bravirel.protocol.TrackRecord;

// XmppConnector as SessionFactory builds it (listener, login, password), on
// LocalXmppServer (127.0.0.1). connect() reads host and port under blank hidden
// keys, so the tests hand them to consume(host, port), as connect() does. No
// licence is installed, so TaskBase.check(1) refuses when the sign-on
// completes: the connector then logs out, and sends nothing.
// Accounts with an empty roster wait for the first roster change before that
// check; Smack 2.0.0 reports one at each roster reply, empty or not.
public class XmppConnectorTest {

	private static LocalXmppServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new LocalXmppServer(new String[] { "alice", "bob", "dave", "erin", "frank" },
				new String[] { "pw-a", "pw-b", "pw-d", "pw-e", "pw-f" });
	}

	@AfterClass
	public static void stopServer() throws IOException {
		server.close();
	}

	// bob is a plain Smack client signed on to the server, so he stays while
	// alice's sign-on runs; alice's presence reaches him.
	@Test(timeout = 20000)
	public void signOnLogsInSyncsTheRosterThenTheLicenceCheckLogsOut() throws Exception {
		server.subscribe("alice", "bob", "Friends");
		XMPPConnection bob = new XMPPConnection("127.0.0.1", server.getPort(), LocalXmppServer.DOMAIN);
		PacketCollector fromAlice = bob.createPacketCollector(new AndFilter(new PacketTypeFilter(Presence.class),
				new FromContainsFilter("alice@localhost")));
		bob.login("bob", "pw-b", "desk");
		Events aliceEvents = new Events();
		XmppConnector alice = new XmppConnector(aliceEvents, "alice@localhost/desk", "pw-a");

		alice.consume("127.0.0.1", server.getPort());

		// bob's presence reaches alice's roster before or after her sync: the
		// refused sign-on may log out before it is shown.
		assertEquals("Friends", aliceEvents.awaitRecord("bob@localhost", -1).getKey());
		assertEquals(Presence.Type.AVAILABLE, ((Presence) fromAlice.nextResult()).getType());
		assertFalse(alice.isConnected());
		assertFalse(XmppConnector.getConnection(alice).isConnected());
		assertEquals(Presence.Type.UNAVAILABLE, ((Presence) fromAlice.nextResult()).getType());
		bob.close();
	}

	// A new account's roster is empty: Smack reports the roster's reply as a
	// change, and the sign-on goes on to the licence check without the 30 s wait.
	@Test(timeout = 20000)
	public void signOnWithAnEmptyRosterReachesTheLicenceCheckAtOnce() throws Exception {
		XmppConnector dave = new XmppConnector(new Events(), "dave@localhost/desk", "pw-d");
		long start = System.currentTimeMillis();

		assertFalse(dave.consume("127.0.0.1", server.getPort()));

		assertTrue(System.currentTimeMillis() - start < 5000);
		assertFalse(XmppConnector.getConnection(dave).isConnected());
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

	static class Events implements SessionListener {

		final List records = new ArrayList();

		public synchronized void onText(AccountSession session, String text) {
		}

		public synchronized void onStatus(AccountSession session, StatusInfo status) {
		}

		public synchronized void onRequest(AccountSession session, ContactStatus record) {
			TrackRecord entry = (TrackRecord) record;
			TrackRecord copy = new TrackRecord(entry.getId(), entry.getKey(), entry.getContact(), entry.getAlias(), entry.getListType());
			copy.setStatus(entry.getStatus());
			records.add(copy);
			notifyAll();
		}

		public synchronized void onStatusChanged(AccountSession session, StatusInfo status) {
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
