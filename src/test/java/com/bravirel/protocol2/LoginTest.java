package com.bravirel.protocol2;

import static org.junit.Assert.*;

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
            Packet6 request = server.received.poll(10, TimeUnit.SECONDS);
            assertNotNull(request);
            assertEquals(0x17, request.getType());
            assertEquals(6, request.getSubtype());
            assertEquals("Some User", new AttributeSet2(request.reader()).getStringOrEmpty(1));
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
            public void onTrailerReceived(Connection3 connection, RequestMessage entry) {
                refusals.add(entry);
            }
        });
        try {
            session.connectLegacy("127.0.0.1", server.getPort());
            RequestMessage refusal = refusals.poll(10, TimeUnit.SECONDS);
            assertNotNull(refusal);
            assertEquals(1, refusal.getCode());
            assertEquals("unknown name", refusal.getMessage());
            assertFalse(session.isConnected());
        } finally {
            session.close();
            server.close();
        }
    }
}
