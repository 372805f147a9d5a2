/*
 * Tests two ways of reaching a TCP host on the loopback address. The first test uses a
 * SocketConnectionManager given several hosts, whose overridden hooks report a socket or an error
 * through a queue. The second checks that HostConnector.connect gives up with
 * SocketTimeoutException when the server does not answer. Each server binds to port 0 so the
 * system picks a free port, and each test has a ten-second JUnit limit.
 */
package com.bravirel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

public class HostConnectorTest
{
    /**
     * All sockets stay on this machine, so the tests need no network.
     */
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    @Test(timeout = 10000)
    public void managerConnectsToTheFirstHostThatAnswers() throws Exception
    {
        // Binding and then closing at once leaves a port that nothing listens on, so a connection
        // to it is refused.
        ServerSocket refusing = new ServerSocket(0, 1, LOOPBACK);
        refusing.close();
        try (ServerSocket server = new ServerSocket(0, 50, LOOPBACK))
        {
            // Both hooks put their outcome on this queue, so take() below blocks until the manager
            // reports either outcome. An exception taken here fails the instanceof check, with its
            // text as the message.
            final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
            SocketConnectionManager manager = new SocketConnectionManager()
            {
                protected void onConnected(Socket socket, boolean imServer)
                {
                    results.add(socket);
                }

                protected void onError(IOException ex, boolean onConnection)
                {
                    results.add(ex);
                }
            };
            // The refused host is added first, so the test expects the manager to move on to the
            // second host.
            manager.addHost(LOOPBACK, refusing.getLocalPort());
            manager.addHost(LOOPBACK, server.getLocalPort());
            manager.startConnecting();
            Object result = results.take();
            assertTrue(String.valueOf(result), result instanceof Socket);
            // For a client socket, getPort is the remote port, so this confirms the socket reached
            // the listening server rather than the refused port.
            assertEquals(server.getLocalPort(), ((Socket)result).getPort());
            ((Socket)result).close();
        }
    }

    @Test(timeout = 10000)
    public void connectTimesOutWhereNothingAnswers() throws Exception
    {
        List<Socket> queued = new ArrayList<Socket>();
        // A backlog of 1 keeps the server's queue of waiting connections small. Nothing here ever
        // accepts, so queued connections stay queued.
        try (ServerSocket server = new ServerSocket(0, 1, LOOPBACK))
        {
            // fill the server's queue of waiting connections, so that a further connect gets no answer
            InetSocketAddress address = new InetSocketAddress(LOOPBACK, server.getLocalPort());
            // Connects with a 200 ms limit until one connect times out, which signals the queue is
            // full. Every socket is kept, so its connection stays queued until finally closes it.
            for (boolean full = false; !full;)
            {
                Socket socket = new Socket();
                queued.add(socket);
                try
                {
                    socket.connect(address, 200);
                }
                catch (SocketTimeoutException e)
                {
                    full = true;
                }
            }
            long start = System.currentTimeMillis();
            try
            {
                // The 3000 ms bound below checks that connect gives up close to the limit it was
                // given, instead of waiting far longer.
                new HostConnector(LOOPBACK.getHostAddress(), server.getLocalPort()).connect(300);
                fail("connected to a full queue");
            }
            catch (SocketTimeoutException e)
            {
                assertTrue(System.currentTimeMillis() - start < 3000);
            }
        }
        finally
        {
            // Closing the filler sockets releases them even when an assertion failed.
            for (Socket socket : queued)
                socket.close();
        }
    }
}
