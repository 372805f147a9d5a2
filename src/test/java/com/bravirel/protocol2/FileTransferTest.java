package com.bravirel.protocol2;

import static org.junit.Assert.*;

import com.bravirel.utils.ValueHolder;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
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
        File source = new File(tmp.newFolder("out"), "data.bin");
        byte[] data = new byte[20000];
        new Random(7).nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(data);
        }
        File inbox = tmp.newFolder("in").getCanonicalFile();

        PeerFileSender sender = new PeerFileSender(data.length, source);
        PeerFileReceiver receiver = new PeerFileReceiver(data.length);
        receiver.setSaveDir(inbox);
        final CountDownLatch done = new CountDownLatch(1);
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
            Socket a = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
            Socket b = server.accept();
            sender.attachSocket(a);
            receiver.attachSocket(b);
            receiver.start();
            sender.start();
            assertTrue(done.await(15, TimeUnit.SECONDS));
        }
        File received = new File(inbox, "data.bin");
        assertArrayEquals(data, Files.readAllBytes(received.toPath()));
        assertEquals(FileChecksum.checksumOf(source), FileChecksum.checksumOf(received));
        assertEquals((int) FileChecksum.checksumOf(source), receiver.header.partialChecksum);
    }

    @Test(timeout = 20000)
    public void aTransferStartsAgainOnANewSocketAfterADisconnect() throws Exception {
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
                new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort()).close();
                receiver.attachSocket(server.accept());
                receiver.start();
                assertTrue(ended.tryAcquire(10, TimeUnit.SECONDS));
                loop[0].join();
            }
        }
    }
}
