/*
 * Finds peers of a named group over UDP: discover derives three ports from the group name, sends a
 * request carrying a stamp and its own reply port by unicast and/or multicast, and counts distinct
 * hosts whose replies echo that stamp plus 17. If the expected weight is not exceeded before the
 * listening window closes, it starts daemon DiscoveryThread responders on the same ports, whose
 * run loop answers other hosts' requests. The static group name, host name and weight are shared
 * between discover and those responders.
 */
package com.bravirel.dialog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.StringTokenizer;
import java.util.Vector;

public class DiscoveryThread extends Thread {
    /**
     * Select the transports; discover throws if both are false, and each send and each responder
     * group is gated on its flag.
     */
    private static boolean useUnicast = true;
    private static boolean useMulticast = true;
    private static final String ADDR_A = "";
    private static final String ADDR_B = "";
    private static final int DEFAULT_WEIGHT = 1;
    private static final int SLOT_COUNT = 3;
    private static final long BASE_DELAY_MS = 333L;
    private static final long WINDOW_MS = 3000L;
    private static final long RETRY_MS = 5000L;
    /**
     * groupName, hostName and weight are set by discover before any responder starts and read by
     * every responder when it builds a reply, so a later discover call changes what running
     * responders announce.
     */
    private static String groupName = "";
    private static String hostName = "";
    private static int weight = 1;

    /**
     * Port this responder answers on; socket is a joined multicast socket, or null to make run
     * bind its own unicast DatagramSocket on that port.
     */
    int port = -1;
    MulticastSocket socket = null;

    DiscoveryThread(int port, MulticastSocket socket) {
        this.port = port;
        this.socket = socket;
    }

    // Answers discovery requests received on this thread's port
    public void run() {
        boolean breakOuter = AppState.breakFlag != 0;
        DatagramSocket unicastSocket = null;
        // A bind failure, such as the port being in use, is retried every RETRY_MS (5 s) until it
        // succeeds, so the thread can stay in this loop indefinitely.
        if (this.socket == null) {
            do {
                try {
                    unicastSocket = new DatagramSocket(this.port);
                } catch (Exception bindError) {
                    unicastSocket = null;
                    try {
                        sleep(RETRY_MS);
                    } catch (Exception interrupted) {
                    }
                }
            } while (unicastSocket == null);
        }
        while (true) {
            try {
                // A request longer than 254 bytes is cut to the buffer size by the receive call.
                byte[] buffer = new byte[254];
                DatagramPacket requestPacket = new DatagramPacket(buffer, buffer.length);
                if (this.socket == null) {
                    unicastSocket.receive(requestPacket);
                    if (breakOuter)
                        this.socket.receive(requestPacket);
                } else {
                    this.socket.receive(requestPacket);
                }
                String message = new String(requestPacket.getData(), 0, requestPacket.getLength());
                StringTokenizer tokenizer = new StringTokenizer(message);
                // Requests are whitespace-separated group, stamp, host, reply port and optional
                // weight; the group token is skipped, and a missing token or non-number throws and
                // drops the packet through the outer catch.
                tokenizer.nextToken();
                int stamp = Integer.parseInt(tokenizer.nextToken());
                String senderHost = tokenizer.nextToken();
                int senderPort = Integer.parseInt(tokenizer.nextToken());
                int senderWeight = 1;
                // The weight token is parsed only to see whether it is a number; senderWeight
                // stays 1 either way and is not used in the reply.
                try {
                    Integer.parseInt(tokenizer.nextToken());
                } catch (Exception missingWeight) {
                    senderWeight = 1;
                }
                // Negative stamp or port values get no reply.
                if ((stamp < 0) || (senderPort < 0))
                    continue;
                // Echoes stamp+17 so the sender can match this answer to its own request, e.g.
                // stamp 9123 is answered with 9140, along with this host, port and weight.
                byte[] reply = (groupName + " " + (stamp + 17) + " " + hostName + " " + this.port + " " + weight).getBytes();
                // The reply goes to the request's source address but to the port named inside the
                // message, which is discover's reply socket, not the packet's source port.
                DatagramPacket replyPacket = new DatagramPacket(reply, reply.length, requestPacket.getAddress(), senderPort);
                if (this.socket == null) {
                    unicastSocket.send(replyPacket);
                    if (!breakOuter)
                        continue;
                }
                this.socket.send(replyPacket);
            } catch (Exception ignored) {
            }
        }
    }


    // Announces this host on the derived ports, collects the hosts that answer
    // and then starts the threads that answer other hosts' announcements
    public static int discover(String name, int expected, TextCallback callback, int ownWeight) throws IllegalArgumentException, IOException {
        boolean breakOuter = AppState.breakFlag != 0;
        // Stored in the shared field first so responders started later reply with this weight.
        weight = ownWeight;
        if (!(useUnicast || useMulticast))
            throw new IllegalArgumentException(decode(""));
        int length;
        if ((name == null) || ((length = name.length()) < 1))
            throw new IllegalArgumentException(decode(""));
        if (expected < 1)
            throw new IllegalArgumentException(decode(""));
        // Whitespace becomes '_' so the group stays one token in the space-separated messages,
        // e.g. "my group" becomes "my_group".
        groupName = "";
        for (int i = 0; i < length; i++) {
            char ch = name.charAt(i);
            groupName += (Character.isWhitespace(ch) ? '_' : ch);
            if (breakOuter)
                break;
        }
        // Only indexes 0 to 2 are read, so the array needs at least SLOT_COUNT entries; slot i
        // uses ports[i] for unicast and ports[i]+1 for multicast.
        int[] ports = ChecksumGenerator.computeChecksum(groupName);
        hostName = InetAddress.getLocalHost().getHostName();
        DatagramSocket unicastSocket = null;
        if (useUnicast)
            unicastSocket = new DatagramSocket();
        MulticastSocket multicastSocket = null;
        if (useMulticast)
            multicastSocket = new MulticastSocket();
        // Replies arrive on this separate socket; its 20 ms timeout makes receive return often so
        // the loop keeps to the send schedule.
        DatagramSocket replySocket = new DatagramSocket();
        replySocket.setSoTimeout(20);
        int replyPort = replySocket.getLocalPort();
        long now = System.currentTimeMillis();
        // Per-call token: seconds mod 16000 plus milliseconds mod 16000, range 0 to 31998; for now
        // = 1000123 it is 1000 + 8123 = 9123.
        long stamp = now / 1000L % 16000L + now % 16000L;
        // Same layout that run parses, carrying replyPort so responders know where to answer.
        byte[] request = (groupName + " " + stamp + " " + hostName + " " + replyPort + " " + weight).getBytes();
        long nextSend = now;
        long deadline = 0L;
        int rounds = 0;
        int slot = 0;
        Vector hosts = new Vector(expected);
        int found = 0;
        // Packets are built once per slot on first use and reused in later rounds.
        DatagramPacket[] unicastPackets = {null, null, null};
        DatagramPacket[] multicastPackets = {null, null, null};
        while (true) {
            now = System.currentTimeMillis();
            // Sends one slot per step, SLOT_COUNT rounds of SLOT_COUNT slots, nine sends in all,
            // spaced BASE_DELAY_MS (333 ms) apart.
            if ((rounds < SLOT_COUNT) && (now >= nextSend)) {
                if ((useUnicast) && (unicastPackets[slot] == null))
                    unicastPackets[slot] = new DatagramPacket(request, request.length, InetAddress.getByName(decode("")), ports[slot]);
                if ((useMulticast) && (multicastPackets[slot] == null))
                    multicastPackets[slot] = new DatagramPacket(request, request.length, InetAddress.getByName(decode("")), ports[slot] + 1);
                sent:
                {
                    // With both transports a unicast failure is only logged so the multicast send
                    // still happens; a multicast send failure propagates out of discover.
                    if ((useUnicast) && (useMulticast)) {
                        try {
                            unicastSocket.send(unicastPackets[slot]);
                        } catch (Exception sendError) {
                            System.err.println(decode(""));
                        }
                        multicastSocket.send(multicastPackets[slot]);
                        if (!breakOuter)
                            break sent;
                    }
                    if (useUnicast) {
                        unicastSocket.send(unicastPackets[slot]);
                        if (breakOuter)
                            multicastSocket.send(multicastPackets[slot]);
                    } else
                        multicastSocket.send(multicastPackets[slot]);
                }
                // Moving past the last slot starts a new round at slot 0.
                if (++slot > SLOT_COUNT - 1) {
                    slot = 0;
                    rounds++;
                }
                now = System.currentTimeMillis();
                if (rounds < SLOT_COUNT) {
                    nextSend = now + BASE_DELAY_MS;
                    if (breakOuter)
                        deadline = now + WINDOW_MS;
                } else {
                    // After the ninth send the window closes WINDOW_MS later, e.g. a last send at
                    // time T ends listening at T + 3000 ms.
                    deadline = now + WINDOW_MS;
                }
            }
            // The loop ends here only once all sends are done and the window has passed; the other
            // exit is the early return below.
            if ((rounds >= SLOT_COUNT) && (now >= deadline))
                break;
            try {
                byte[] buffer = new byte[254];
                DatagramPacket replyPacket = new DatagramPacket(buffer, buffer.length);
                // With no reply within 20 ms this throws, the catch below swallows it and the loop
                // goes on.
                replySocket.receive(replyPacket);
                String message = new String(replyPacket.getData(), 0, replyPacket.getLength());
                StringTokenizer tokenizer = new StringTokenizer(message);
                String replyGroup = tokenizer.nextToken();
                int replyStamp = Integer.parseInt(tokenizer.nextToken());
                String replyHost = tokenizer.nextToken();
                int replyHostPort = Integer.parseInt(tokenizer.nextToken());
                int replyWeight = 1;
                try {
                    replyWeight = Integer.parseInt(tokenizer.nextToken());
                } catch (Exception missingWeight) {
                    replyWeight = 1;
                }
                // Only replies echoing this call's stamp plus 17 count; others are dropped without
                // notice.
                if (replyStamp == stamp + 17) {
                    // A matching stamp from another group is reported on stderr and not counted.
                    if (!replyGroup.equals(groupName)) {
                        System.err.println(groupName + decode("") + replyGroup + decode("") + replyHost + decode("") + replyHostPort);
                        if (!breakOuter)
                            continue;
                    }
                    // Replies naming this host are skipped, as are hosts already in the list,
                    // found by the linear search below.
                    if (!replyHost.equals(hostName)) {
                        int size = hosts.size();
                        int i = 0;
                        while (true) {
                            if ((i < size) && (!((String) hosts.elementAt(i)).equals(replyHost)))
                                i++;
                            else
                                break;
                            if (breakOuter)
                                break;
                        }
                        if (i == size) {
                            hosts.addElement(replyHost);
                            // Callback errors are swallowed so a failing callback cannot stop
                            // discovery.
                            try {
                                if (callback != null)
                                    callback.accept(replyHost);
                            } catch (Exception callbackError) {
                            }
                            // Weights add up; with expected 4 and ownWeight 1 the call returns
                            // once found exceeds 3, i.e. after four new hosts of weight 1.
                            found += replyWeight;
                            if (found > expected - ownWeight) {
                                // This early return closes the sockets but starts no responder
                                // threads.
                                if (useUnicast)
                                    unicastSocket.close();
                                if (useMulticast)
                                    multicastSocket.close();
                                replySocket.close();
                                return found;
                            }
                            // A new host heard after sending has ended pushes the deadline another
                            // 3 s out.
                            if (rounds >= SLOT_COUNT)
                                deadline = System.currentTimeMillis() + WINDOW_MS;
                        }
                    }
                }
            } catch (Exception receiveError) {
                if (breakOuter)
                    break;
            }
        }
        if (useUnicast)
            unicastSocket.close();
        if (useMulticast)
            multicastSocket.close();
        replySocket.close();
        // Responders start only on the timed-out path: one per slot on ports[i]+1, each joined to
        // the multicast group address.
        if (useMulticast) {
            InetAddress group = InetAddress.getByName(decode(""));
            for (int i = 0; i < SLOT_COUNT; i++) {
                MulticastSocket listenSocket = new MulticastSocket(ports[i] + 1);
                listenSocket.joinGroup(group);
                DiscoveryThread responder = new DiscoveryThread(ports[i] + 1, listenSocket);
                // Daemon threads do not keep the JVM alive; priority is raised one step, capped at
                // 10.
                responder.setDaemon(true);
                int priority = responder.getPriority();
                if (priority < 10)
                    responder.setPriority(priority + 1);
                responder.start();
                if (breakOuter)
                    break;
            }
        }
        // Unicast responders get no socket, so each binds ports[i] itself in run and retries while
        // the port is taken.
        if (useUnicast)
            for (int i = 0; i < SLOT_COUNT; i++) {
                DiscoveryThread responder = new DiscoveryThread(ports[i], null);
                responder.setDaemon(true);
                int priority = responder.getPriority();
                if (priority < 10)
                    responder.setPriority(priority + 1);
                responder.start();

                if (breakOuter) {
                    break;
                }
            }
        // Here found is at most expected - ownWeight, since exceeding it returns early above.
        return found;
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String text) {
        // Character j is XORed with the j % 5 entry of a five-character key; applying it twice
        // restores the input.
        char[] chars = text.toCharArray();
        int i = chars.length;
        for (int j = 0; j < i; j++)
            chars[j] = (char) (chars[j] ^ ((j % 5 == 0) ? '\003' : ((j % 5 == 1) ? 'Q' : ((j % 5 == 2) ? '\024' : ((j % 5 == 3) ? '\022' : '\025')))));
        return new String(chars);
    }
}
