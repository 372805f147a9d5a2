/*
 * Joins a PeerFileSender to a PeerFileReceiver over a loopback socket pair, or runs one side
 * alone, and waits on listener events. The cases are: a file arriving whole with matching
 * checksums, a receiver restarted on a fresh socket after a disconnect, a save path blocked by a
 * plain file, and a file over 4 GiB refused by the sender.
 */
package com.bravirel.protocol2;

import static org.junit.Assert.*;

import com.bravirel.utils.ValueHolder;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileTransferTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 20000)
    public void fileArrivesWholeWithItsChecksum() throws Exception {
        // Seed 7 makes the 20000 bytes the same on every run.
        File source = new File(tmp.newFolder("out"), "data.bin");
        byte[] data = new byte[20000];
        new Random(7).nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(data);
        }
        File inbox = tmp.newFolder("in").getCanonicalFile();

        // Both sides are told the same total length.
        PeerFileSender sender = new PeerFileSender(data.length, source);
        PeerFileReceiver receiver = new PeerFileReceiver(data.length);
        receiver.setSaveDir(inbox);
        final CountDownLatch done = new CountDownLatch(1);
        // Only onComplete releases the latch, so an error ends the test by the 15-second wait
        // failing.
        receiver.addListener(new PeerTransferListener() {
            public void onStart(ValueHolder event) {
            }

            public void onComplete(ValueHolder event) {
                done.countDown();
            }

            public void onError(ValueHolder event) {
            }
        });

        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The client socket connects before accept. The backlog of 1 queues it, so accept
            // returns without another thread.
            Socket a = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
            Socket b = server.accept();
            sender.attachSocket(a);
            receiver.attachSocket(b);
            receiver.start();
            sender.start();
            assertTrue(done.await(15, TimeUnit.SECONDS));
        }
        // The file is saved in the inbox under the source's name.
        File received = new File(inbox, "data.bin");
        assertArrayEquals(data, Files.readAllBytes(received.toPath()));
        assertEquals(FileChecksum.checksumOf(source), FileChecksum.checksumOf(received));
        // The header's partial checksum must equal the whole file's checksum narrowed to int.
        assertEquals((int) FileChecksum.checksumOf(source), receiver.header.partialChecksum);
    }

    @Test(timeout = 20000)
    public void aTransferStartsAgainOnANewSocketAfterADisconnect() throws Exception {
        // The receiver object is reused in both rounds.
        PeerFileReceiver receiver = new PeerFileReceiver(1);
        final Thread[] loop = new Thread[1];
        final Semaphore ended = new Semaphore(0);
        receiver.addListener(new PeerTransferListener() {
            public void onStart(ValueHolder event) {
            }

            public void onComplete(ValueHolder event) {
            }

            public void onError(ValueHolder event) {
                loop[0] = Thread.currentThread();
                ended.release();
            }
        });
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            for (int i = 0; i < 2; i++) {
                // The client side closes at once, so the receiver started on the accepted socket
                // ends in onError. The listener records the thread that reported it.
                new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort()).close();
                receiver.attachSocket(server.accept());
                receiver.start();
                assertTrue(ended.tryAcquire(10, TimeUnit.SECONDS));
                // Joining that thread before the next round makes sure the first loop has ended
                // before start runs again on the same receiver.
                loop[0].join();
            }
        }
    }

    @Test(timeout = 20000)
    public void aFileThatCantBeWrittenIsReportedAsAnError() throws Exception {
        // The source here is a folder holding sub/data.bin, so the receiver must create a sub
        // folder in the inbox.
        File source = tmp.newFolder("src");
        File sub = new File(source, "sub");
        sub.mkdir();
        Files.write(new File(sub, "data.bin").toPath(), new byte[100]);
        File inbox = tmp.newFolder("inbox").getCanonicalFile();
        // a plain file stands where the received file's folder would go
        new File(inbox, "sub").createNewFile();

        // 100 matches the one 100-byte file in the folder.
        PeerFileSender sender = new PeerFileSender(100, source);
        PeerFileReceiver receiver = new PeerFileReceiver(100);
        receiver.setSaveDir(inbox);
        final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        receiver.addListener(new PeerTransferListener() {
            public void onStart(ValueHolder event) {
            }

            public void onComplete(ValueHolder event) {
                events.add("complete");
            }

            public void onError(ValueHolder event) {
                events.add("error");
            }
        });
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Socket a = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
            sender.attachSocket(a);
            receiver.attachSocket(server.accept());
            receiver.start();
            sender.start();
            // The first event must be the error. A complete first would fail the test.
            assertEquals("error", events.poll(15, TimeUnit.SECONDS));
        }
    }

    @Test(timeout = 20000)
    public void aFileTooLongForTheHeaderIsRefused() throws Exception {
        File source = new File(tmp.newFolder("big"), "big.bin");
        try (RandomAccessFile file = new RandomAccessFile(source, "rw")) {
            // longer than 4 GiB, so the listing's int total wraps past its overflow check
            file.setLength((1L << 32) + 1);
        }
        // The length is passed as a long, (1L << 32) + 1 bytes.
        PeerFileSender sender = new PeerFileSender(source.length(), source);
        final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        sender.addListener(new PeerTransferListener() {
            public void onStart(ValueHolder event) {
                events.add("start");
            }

            public void onComplete(ValueHolder event) {
                events.add("complete");
            }

            public void onError(ValueHolder event) {
                events.add("error");
            }
        });
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            sender.attachSocket(new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort()));
            // The peer is accepted only so the connection exists. It never reads, and the sender's
            // first event must be the error, not a start.
            try (Socket peer = server.accept()) {
                sender.start();
                assertEquals("error", events.poll(15, TimeUnit.SECONDS));
            }
        }
    }
}
