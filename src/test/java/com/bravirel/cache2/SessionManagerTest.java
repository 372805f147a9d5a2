/*
 * Drives SessionManager and its file-transfer sessions against real loopback sockets, with no-op
 * session listeners and a TaskAdapter that records task events. One test signs on to a local
 * ServerSocket, one pairs a WriteSession and a ReadSession across two managers, and one declines
 * an offer while signed off. Non-interactive mode is set once for the class, and each test bounds
 * its run time with a JUnit timeout.
 */
package com.bravirel.cache2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bravirel.dialog.AppState;
import com.bravirel.protocol.ContactStatus;
import com.bravirel.protocol.AccountSession;
import com.bravirel.protocol.SessionListener;
import com.bravirel.protocol.StatusInfo;
import com.bravirel.protocol.transfer.ErrorEvent;
import com.bravirel.protocol.transfer.TaskAdapter;
import com.bravirel.protocol.transfer.TransferTask;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SessionManagerTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Ignores every session callback; these tests check only states, tasks and sockets.
     */
    static class Listener implements SessionListener
    {
        public void onText(AccountSession session, String text) {}
        public void onStatus(AccountSession session, StatusInfo status) {}
        public void onRequest(AccountSession session, ContactStatus contactStatus) {}
        public void onStatusChanged(AccountSession session, StatusInfo status) {}
    }

    // The events a transfer task hands its listeners.
    static class Events extends TaskAdapter
    {
        /**
         * Written under the handlers' lock; the tests read it once the latch opens or the call
         * that fires the event has returned.
         */
        final List<String> seen = new ArrayList<String>();
        /**
         * Opened by the first onError or onResume, so await returns on either outcome; onOpen and
         * onCancel never open it.
         */
        final CountDownLatch settled = new CountDownLatch(1);

        public synchronized void onOpen(ErrorEvent event) { seen.add("open"); }
        public synchronized void onCancel(ErrorEvent event) { seen.add("closed"); }
        public synchronized void onError(ErrorEvent event)
        {
            seen.add("failed");
            settled.countDown();
        }
        public synchronized void onResume(ErrorEvent event)
        {
            seen.add("connected");
            settled.countDown();
        }
    }

    /**
     * Runs once before all tests, so no test has to run after another to get non-interactive mode.
     */
    @BeforeClass
    public static void quiet()
    {
        AppState.setInteractive(false);
    }

    // Sign-on connects to the server, then the command connection's charset is a
    // blank hidden string: nothing reaches the wire and the socket is closed.
    @Test(timeout = 20000)
    public void signOnStopsOnTheBlankCharsetBeforeTheWire() throws Exception
    {
        // Port 0 picks a free ephemeral port; a backlog of 1 on the loopback address queues the
        // single expected connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            SessionManager session = new SessionManager(new Listener(), "me@example.com", "secret");
            // The state value a fresh manager holds before consume is called.
            assertEquals(30, session.getState());
            try
            {
                session.consume("127.0.0.1", server.getLocalPort());
                fail();
            }
            catch (UnsupportedEncodingException expected)
            {
            }
            assertFalse(session.isConnected());
            // accept still returns the connection queued in the backlog even though the client
            // side has already closed it.
            try (Socket accepted = server.accept())
            {
                // -1 on the first read means the peer closed without writing a single byte.
                assertEquals(-1, accepted.getInputStream().read());
            }
        }
    }

    // A file offered by one session and accepted by another: the two socket
    // sessions meet on this machine, and each protocol then stops on its blank
    // charset (SocketProtocol.connect), which each task reports as its failure.
    @Test(timeout = 20000)
    public void writeAndReadSessionsConnectOnLoopback() throws Exception
    {
        File file = folder.newFile("notes.txt");
        Files.write(file.toPath(), "twelve bytes".getBytes("US-ASCII"));
        SessionManager sender = new SessionManager(new Listener(), "me@example.com", "secret");
        SessionManager receiver = new SessionManager(new Listener(), "you@example.com", "secret");
        final List<TransferTask> offered = new ArrayList<TransferTask>();
        // Records each task offered to the receiver, for the identity check below.
        receiver.addFileListener(event -> offered.add(event.getTask()));

        WriteSession write = (WriteSession) sender.sendFile("you@example.com", file);
        write.setWindow(20000, 20999);
        ReadSession read = receiver.offerReceived("me@example.com", write.getUrl(), file.getName(), file.length());
        // The same object, already in the list when offerReceived returns, so the file listener
        // runs during that call.
        assertSame(read, offered.get(0));
        assertEquals("notes.txt", read.getName2());
        // The size comes from file.length(): twelve ASCII chars written as twelve bytes.
        assertEquals(12, read.getSize());
        read.setDirectory(folder.newFolder("in"));
        Events writeEvents = new Events();
        Events readEvents = new Events();
        write.addListener(writeEvents);
        read.addListener(readEvents);

        SocketSession out = WriteSession.sourceOf(write);
        SocketSession in = ReadSession.sourceOf(read);
        sender.startOutgoing(out);
        // The receiver dials the sender's local port on loopback, passing on the sender's attempt
        // count.
        receiver.startIncoming(in, "127.0.0.1", out.getLocalPort(), out.getAttempts());

        assertTrue(writeEvents.settled.await(10, TimeUnit.SECONDS));
        assertTrue(readEvents.settled.await(10, TimeUnit.SECONDS));
        // The reader's local port is the writer's remote port, so the two sockets are the two ends
        // of one connection.
        assertEquals(in.getSocket().getLocalPort(), out.getSocket().getPort());
        assertEquals(out.getAttempts(), in.getAttempts());
        // Each side opened and then failed; neither reached onResume, so connected never appears.
        assertEquals(List.of("open", "failed"), writeEvents.seen);
        assertEquals(List.of("open", "failed"), readEvents.seen);
        assertFalse(write.isActive());
        assertFalse(read.isActive());
        // Both sockets are closed here so the test leaves no connection open.
        in.getSocket().close();
        out.getSocket().close();
    }

    // Declining an offer closes the task at once; signed off, the refusal
    // cannot be sent, and a second decline is refused.
    @Test(timeout = 10000)
    public void declineClosesTheOfferAndFailsWhileSignedOff() throws Exception
    {
        SessionManager receiver = new SessionManager(new Listener(), "you@example.com", "secret");
        // The offer is made directly, with no connection ever opened.
        ReadSession read = receiver.offerReceived("me@example.com", "77", "notes.txt", 12);
        Events events = new Events();
        read.addListener(events);
        try
        {
            read.rejectAlias("busy");
            fail();
        }
        catch (IOException expected)
        {
        }
        // The cancel event is recorded even though the refusal threw, so the task closes whether
        // or not the send succeeds.
        assertEquals(List.of("closed"), events.seen);
        try
        {
            read.rejectAlias("busy");
            fail();
        }
        catch (IOException expected)
        {
        }
        // No second closed entry: the repeated decline throws without firing onCancel again.
        assertEquals(List.of("closed"), events.seen);
    }
}
