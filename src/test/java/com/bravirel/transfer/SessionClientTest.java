/*
 * Checks SessionClient's connect and packet handling, and ConfigTable's parsing of groups, ignored
 * names and identities. The connect test fails while the login packet is being encoded. Every
 * listener callback appends a fixed marker, or the snapshot itself, to the shared events list, so
 * each test asserts the exact order of callbacks. The list is a Vector because the connect test
 * waits for a callback made outside the test's own call.
 */
package com.bravirel.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class SessionClientTest {

	private final List events = new Vector();

	/**
	 * Markers follow the callback each is attached to, as written here: onClientReady adds "ended"
	 * and onClosed adds "logged on". The assertions below depend on this mapping.
	 */
	private SessionClient client() {
		SessionClient client = new SessionClient("me", "secret");
		client.addListener(new SessionListenerAdapter() {
			public void onClientReady(SessionClient c) {
				events.add("ended");
			}

			public void onClosed(SessionClient c) {
				events.add("logged on");
			}

			public void onLoggedOut(SessionClient c) {
				events.add("logged out");
			}

			public void onSessionInfoAdded(SessionClient c, Token info) {
				events.add("presence");
			}

			public void onSnapshotReady(SessionClient c, ConfigTable snapshot) {
				events.add(snapshot);
			}

			public void onDataReceived(SessionClient c, String group, String source, String data) {
				events.add("message");
			}

			public void onScheduledDataAdded(SessionClient c, String group, String source, String msg, long time) {
				events.add("stored message");
			}
		});
		return client;
	}

	// The login packet's fields are text in IndexFile's blank hidden charset:
	// nothing reaches the server, and the client closes the connection.
	@Test(timeout = 10000)
	public void connectStopsAtTheLoginPacketsCharset() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			try {
				client().connect("127.0.0.1", server.getLocalPort());
				fail();
			} catch (UnsupportedEncodingException expected) {
			}
			// The client did open the socket before failing. The accepted peer reads end of stream
			// at once, so no byte was sent and the client closed its side.
			Socket peer = server.accept();
			assertEquals(-1, peer.getInputStream().read());
			peer.close();
			// The callback arrives asynchronously, so this polls until it does, bounded by the
			// 10-second timeout.
			while (events.isEmpty())
				Thread.sleep(10);
			assertEquals(Arrays.asList("ended"), events);
		}
	}

	@Test
	public void packetsBecomeEvents() throws Exception {
		SessionClient client = client();
		client.handle(new IndexFile(85, 0, new Record[] { new Record(87, "Friends:alice") }));
		// Packet 85 with field 87 produces a snapshot. The listener stores the ConfigTable itself,
		// which must be the client's current one.
		assertSame(client.getCurrent(), events.remove(0));
		// the first presence packet completes the login; each field 7 starts a contact
		client.handle(new IndexFile(1, 0, new Record[] { new Record(7, "alice"), new Record(7, "bob") }));
		client.handle(new IndexFile(1, 0, new Record[] { new Record(7, "carol") }));
		client.handle(new IndexFile(2, 0, new Record[] { new Record(7, "carol") }));
		// Counting field-7 records (alice, bob, carol, carol) gives the four presence events. This
		// empty type-2 packet is the one left to produce "logged out".
		client.handle(new IndexFile(2, 0, new Record[0]));
		// Type 6 with field 14 text gives "message". With a long in field 15 instead, it gives
		// "stored message".
		client.handle(new IndexFile(6, 0, new Record[] { new Record(4, "alice"), new Record(14, "hi") }));
		client.handle(new IndexFile(6, 0, new Record[] { new Record(4, "alice"), new Record(15, 1L) }));
		assertEquals(Arrays.asList("logged on", "presence", "presence", "presence", "presence",
				"logged out", "message", "stored message"), events);
	}

	@Test
	public void snapshotListsGroupsIgnoredAndIdentities() {
		// Groups come as newline-separated "group:member" lines, and getKeys keeps their input
		// order.
		ConfigTable table = new ConfigTable("Friends:alice\nWork:bob", "carol", "me");
		assertEquals(Arrays.asList("Friends", "Work"), table.getKeys());
		assertEquals(Arrays.asList("bob"), table.lookup("Work"));
		assertEquals(Arrays.asList("carol"), table.getSecondary());
		assertEquals(Arrays.asList("me"), table.getPrimary());
	}
}
