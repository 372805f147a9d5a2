package com.bravirel.protocol2;

import static org.junit.Assert.*;

import com.bravirel.net.session.ProxyClient;
import com.bravirel.utils.ValueHolder;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class LoginTest {

    @Test(timeout = 20000)
    public void keyRequestCarriesTheUserName() throws Exception {
        OscarStandIn server = new OscarStandIn(Collections.singleton("someuser"));
        SecureConnection session = new SecureConnection("Some User", "secret");
        try {
            session.connectLegacy("127.0.0.1", server.getPort());
            SnacPacket request = server.received.poll(10, TimeUnit.SECONDS);
            assertNotNull(request);
            assertEquals(0x17, request.getType());
            assertEquals(6, request.getSubtype());
            assertEquals("Some User", new TlvBlock(request.reader()).getStringOrEmpty(1));
        } finally {
            session.close();
            server.close();
        }
    }

    @Test(timeout = 20000)
    public void refusedLoginReachesTheListeners() throws Exception {
        OscarStandIn server = new OscarStandIn(Collections.<String>emptySet());
        SecureConnection session = new SecureConnection("Nobody", "secret");
        final BlockingQueue<RequestMessage> refusals = new LinkedBlockingQueue<RequestMessage>();
        session.addListener(new NullSessionListener() {
            public void onTrailerReceived(OscarSession connection, RequestMessage entry) {
                refusals.add(entry);
            }
        });
        try {
            session.connectLegacy("127.0.0.1", server.getPort());
            RequestMessage refusal = refusals.poll(10, TimeUnit.SECONDS);
            assertNotNull(refusal);
            assertEquals(1, refusal.getCode());
            assertEquals("unknown name", refusal.getMessage());
            // A refused login must leave the session not connected.
            assertFalse(session.isConnected());
        } finally {
            session.close();
            server.close();
        }
    }

    @Test(timeout = 20000)
    public void aBosServerThatCantBeReachedReachesTheListeners() throws Exception {
        SecureConnection session = new SecureConnection("Some User", "secret");
        final BlockingQueue<IOException> errors = new LinkedBlockingQueue<IOException>();
        session.addListener(new NullSessionListener() {
            public void onError(OscarSession connection, IOException error) {
                errors.add(error);
            }
        });
        // Binding port 0 and closing the socket at once gives a loopback port with no listener, so
        // the later connect is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        // Calling the handler directly skips the login stage and hands it a BOS host, port and
        // cookie bytes. The refused connect must reach onError rather than escape from this call.
        new LoginResponseHandler(session).onEntry("127.0.0.1", closed.getLocalPort(), new byte[] {1, 2, 3});
        assertNotNull(errors.poll(10, TimeUnit.SECONDS));
        assertFalse(session.isConnected());
    }

    @Test(timeout = 20000)
    public void anOfferWhoseProxyCantBeReachedReportsTheError() throws Exception {
        SecureConnection session = new SecureConnection("Some User", "secret");
        PeerConnection offer = new PeerConnection(session, "Other User", "Other User", Uuid.NAMESPACE_X500, true);
        final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        offer.addListener(new EventAdapter() {
            public void onConnected(ValueHolder t) {
                events.add("connected");
            }

            public void onError(ValueHolder t) {
                events.add("error");
            }
        });
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        // ProxyClient.defaultPort is static and shared by every ProxyClient, so the old value is
        // saved here and restored in finally.
        int port = ProxyClient.defaultPort;
        ProxyClient.defaultPort = closed.getLocalPort();
        try {
            offer.requestCancel();
            // The first event after requestCancel must be the error, not onConnected, and the
            // offer must then report itself stopped.
            assertEquals("error", events.poll(10, TimeUnit.SECONDS));
            assertTrue(offer.isStopped());
        } finally {
            ProxyClient.defaultPort = port;
        }
    }

    @Test(timeout = 20000)
    public void bosSessionLoadsListCarriesMessagesAndFileOffers() throws Exception {
        OscarStandIn server = new OscarStandIn(Collections.<String>emptySet());
        server.list.add(new SsiRecord("Friends", 1, 0, SsiRecord.TYPE_ROOT));
        server.list.add(new SsiRecord("Some Buddy", 1, 5, SsiRecord.TYPE_DATA));
        SecureConnection session = new SecureConnection("Some User", "secret");
        final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
        session.addListener(new NullSessionListener() {
            public void onOpened(OscarSession connection) {
                events.add("opened");
            }

            public void onEntryUpdated(OscarSession connection, AccountInfo from, MessageBody body, FeatureFlags flags) {
                events.add(from.getRawName() + ": " + body.getText());
            }

            public void onDataReceived(ValueHolder data) {
                events.add(data.get(""));
            }
        });
        try {
            // the login reply (0x17,3 with TLV 5 and 6) hands over to the BOS server
            new LoginResponseHandler(session).onEntry("127.0.0.1", server.getPort(), new byte[] {1, 2, 3});
            assertEquals("opened", events.poll(10, TimeUnit.SECONDS));
            SnacPacket snac;
            // Skips recorded SNACs until the session sends 0x13,7, and only then checks the list.
            // A null poll here ends in a NullPointerException rather than a hang.
            while ((snac = server.received.poll(10, TimeUnit.SECONDS)).getType() != 0x13 || snac.getSubtype() != 7) {
            }
            assertTrue(session.isConnected());
            assertEquals("Some Buddy",
                    ((LeafEntry) session.getOutbox().getRoot().find("friends").getRecords().get(0)).getName());

            // sendMessage wraps the text as TLV 2 of a channel-1 ICBM (4,7). The listener turns
            // onEntryUpdated into "name: text".
            server.sendMessage("Other User", "hello");
            assertEquals("Other User: hello", events.poll(10, TimeUnit.SECONDS));
            session.sendRequest("Other User", new MessageBody("hi"));
            while ((snac = server.received.poll(10, TimeUnit.SECONDS)).getType() != 4 || snac.getSubtype() != 6) {
            }

            // The record goes out as TLV 5 of a channel-2 ICBM and must come back through
            // onDataReceived holding a PeerConnection. Timestamp 42 reappears as the start offset,
            // and the offer is seen from the client side.
            Record offer = new Record(0, Uuid.NAMESPACE_X500);
            offer.setTimestamp(42);
            offer.setLimit(1);
            offer.setFilename("notes.txt");
            offer.setPayload(new byte[] {7});
            server.sendRecord("Other User", offer);
            PeerConnection request = (PeerConnection) events.poll(10, TimeUnit.SECONDS);
            assertEquals("Other User", request.getLabel());
            assertEquals("notes.txt", request.getRemoteName());
            assertEquals(42, request.getStartOffset());
            assertTrue(request.isClient());
        } finally {
            session.close();
            server.close();
        }
    }
}
