/*
 * Connects a Transport connection to a loopback server socket and checks the listener's event
 * order. The order is started, then ready, then one completed event per line read, then stopped
 * once the peer closes. It also checks isConnected and isOpen before and after.
 */
package com.bravirel.jbuddy.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TransportTest
{
    @Test(timeout = 10000)
    public void aConnectionSendsAndReceivesLinesAndReportsTheClose() throws Exception
    {
        final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        // Port 0 takes any free port. A backlog of 1 queues the connection until accept is called
        // further down.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Transport transport = new Transport(new ConnectionService());
            Connection c = transport.connect("127.0.0.1", server.getLocalPort(), "peer");
            c.addListener(new NoOpConnectionListener() {
                public void onStarted(ConnectionEvent e) { events.add("started"); }
                public void onReady(ConnectionEvent e) { events.add("ready"); }
                public void onCompleted(ConnectionEvent e) { events.add("line " + e.getMessage()); }
                public void onStopped(ConnectionEvent e) { events.add("closed"); }
            });
            // Nothing is connected until start. Right after start returns, isConnected is already
            // true.
            assertFalse(c.isConnected());
            c.start();
            assertTrue(c.isConnected());
            assertEquals("started", events.poll(5, TimeUnit.SECONDS));
            assertEquals("ready", events.poll(5, TimeUnit.SECONDS));
            // accept runs only after start has connected, so the queued connection is picked up
            // here.
            try (Socket peer = server.accept()) {
                c.send("hello");
                // The peer reads only after flush.
                c.flush();
                BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), "UTF-8"));
                assertEquals("hello", in.readLine());
                // The PrintWriter flushes on println, so "hi" reaches the connection at once.
                PrintWriter out = new PrintWriter(peer.getOutputStream(), true);
                out.println("hi");
                assertEquals("line hi", events.poll(5, TimeUnit.SECONDS));
            }
            // Leaving the inner try closes the peer socket. That close must reach the listener as
            // stopped and leave the connection no longer open.
            assertEquals("closed", events.poll(5, TimeUnit.SECONDS));
            assertFalse(c.isOpen());
        }
    }
}
