/*
 * Signs a DocumentStore on to an OscarStandIn server through LoginResponseHandler. The server is
 * seeded with a root record and one data record. The test waits for a given SNAC, then checks
 * three things: the loaded entry can be looked up, a message reaches the listener, and
 * acknowledgeBatch sends a request whose first ten bytes are fixed. The store and server are
 * closed even when a step fails.
 */
package com.bravirel.protocol2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

// The ICQ session on the OSCAR stand-in: messages go to its NoOpListener, the
// loaded list is found by name, and the offline messages are acknowledged with
// an ICQ request.
public class DocumentStoreTest {

    @Test(timeout = 20000)
    public void messagesListAndOfflineAcknowledgement() throws Exception {
        OscarStandIn server = new OscarStandIn(Collections.<String>emptySet());
        server.list.add(new SsiRecord("Friends", 1, 0, SsiRecord.TYPE_ROOT));
        // The entry name has a space, which the lookup below must see past.
        server.list.add(new SsiRecord("67 890", 1, 5, SsiRecord.TYPE_DATA));
        DocumentStore store = new DocumentStore("12345", "secret");
        final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        store.setListener(new NoOpListener() {
            public void sendRequest(DocumentStore client, AccountInfo sender, MessageBody body, FeatureFlags flags) {
                events.add(sender.getRawName() + ": " + body.getText());
            }
        });
        try {
            // Starts the sign-on with the server's host and port and a three-byte cookie.
            new LoginResponseHandler(store).onEntry("127.0.0.1", server.getPort(), new byte[] {1, 2, 3});
            SnacPacket snac;
            // Every other SNAC is skipped. Each poll waits up to 10 seconds.
            while ((snac = server.received.poll(10, TimeUnit.SECONDS)).getType() != 0x13 || snac.getSubtype() != 7) {
            }
            // Looking up "67890" must find the single entry stored as "67 890".
            List found = store.getRoot().getIndex().lookup("67890");
            assertEquals(1, found.size());
            assertEquals("67 890", ((LeafEntry) found.get(0)).getName());

            server.sendMessage("67890", "hello");
            // The listener sees the sender's raw name, "67890", followed by the text.
            assertEquals("67890: hello", events.poll(10, TimeUnit.SECONDS));

            store.acknowledgeBatch();
            // Waits for the first SNAC of type 0x15 after the acknowledgement. Its subtype must be
            // 2, and TLV 1 holds the request checked below.
            while ((snac = server.received.poll(10, TimeUnit.SECONDS)).getType() != 0x15) {
            }
            assertEquals(2, snac.getSubtype());
            byte[] request = new TlvBlock(snac.reader()).get(1).asReader().readBytes(10);
            assertTrue(java.util.Arrays.equals(new byte[] {8, 0, 0x39, 0x30, 0, 0, 0x3e, 0, 1, 0}, request));
        } finally {
            store.close();
            server.close();
        }
    }
}
