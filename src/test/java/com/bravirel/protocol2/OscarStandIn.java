package com.bravirel.protocol2;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stands in for an OSCAR login server on a loopback port: it greets with a
 * FLAP sign-on frame, answers a key request (0x17,6) for a known name with a
 * key (0x17,7) and for an unknown one with an error reply (0x17,3 TLV 8/4).
 * Every SNAC it receives is kept for the test.
 */
class OscarStandIn extends Thread {
    final ServerSocket server;
    final BlockingQueue<Packet6> received = new LinkedBlockingQueue<Packet6>();
    private final Set<String> users;
    private int sequence;

    OscarStandIn(Set<String> users) throws IOException {
        this.users = users;
        this.server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        setDaemon(true);
        start();
    }

    int getPort() {
        return server.getLocalPort();
    }

    public void run() {
        try (Socket s = server.accept()) {
            OutputStream out = s.getOutputStream();
            EndianInputStream in = new EndianInputStream(s.getInputStream());
            frame(out, 1, new byte[] {0, 0, 0, 1});
            while (true) {
                in.readUnsignedByte();
                int channel = in.readUnsignedByte();
                in.readUnsignedShort();
                byte[] data = in.readShortBytes();
                if (channel == 2) {
                    Packet6 snac = new Packet6(new EndianInputStream(data));
                    received.add(snac);
                    if (snac.getType() == 0x17 && snac.getSubtype() == 6) {
                        answerKeyRequest(out, new AttributeSet2(snac.reader()).getStringOrEmpty(1));
                    }
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private void answerKeyRequest(OutputStream out, String name) throws IOException {
        EndianOutputStream w = new EndianOutputStream();
        if (users.contains(OptionsHolder.normalize(name))) {
            w.writeShortBytes(Long.toHexString(System.nanoTime()).getBytes());
            snac(out, new Packet6(0x17, 7, w.toByteArray()));
        } else {
            new Attribute(1, name).writeTo(w);
            new Attribute(8, (short) 1).writeTo(w);
            new Attribute(4, "unknown name").writeTo(w);
            snac(out, new Packet6(0x17, 3, w.toByteArray()));
        }
    }

    private void snac(OutputStream out, Packet6 packet) throws IOException {
        EndianOutputStream w = new EndianOutputStream();
        packet.writeTo(w);
        frame(out, 2, w.toByteArray());
    }

    private void frame(OutputStream out, int channel, byte[] data) throws IOException {
        EndianOutputStream w = new EndianOutputStream();
        w.write(42);
        w.write(channel);
        w.writeShort(++sequence);
        w.writeShortBytes(data);
        out.write(w.toByteArray());
        out.flush();
    }

    void close() throws IOException {
        server.close();
    }
}
