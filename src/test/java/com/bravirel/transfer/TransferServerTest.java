/*
 * Serves a temporary 50,000-byte file through a session's TransferServer and fetches it with a raw
 * HTTP/1.0 GET over loopback. It checks the bytes, the upload's listener events, when the server
 * stops, and that a path can be registered only once. setUp gives each test a fresh file, client
 * and server, and tearDown stops the server and deletes the file.
 */
package com.bravirel.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bravirel.transfer.listener.TransferListenerAdapter;
import com.bravirel.utils.ValueHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// A file a session offers is served by its TransferServer to a peer that asks
// for its path (here a loopback client, as UrlDownload refuses every address).
public class TransferServerTest {

	private final List events = new Vector();
	private SessionClient client;
	private TransferServer server;
	private File file;
	private byte[] content = new byte[50000];

	@Before
	public void setUp() throws IOException {
		// i * 7 cast to byte varies from byte to byte, so a body that is cut short, or shifted by
		// less than 256 bytes, fails the comparison.
		for (int i = 0; i < content.length; i++)
			content[i] = (byte) (i * 7);
		file = File.createTempFile("offer", ".bin");
		FileOutputStream out = new FileOutputStream(file);
		out.write(content);
		out.close();
		client = new SessionClient("me", "secret");
		server = client.getProgress();
		server.setPortRange(27100, 27199);
	}

	@After
	public void tearDown() {
		server.stop();
		file.delete();
	}

	private FileUpload offer(String name) throws IOException {
		FileUpload upload = client.openTransfer("peer", file);
		// Labels follow this mapping: onStarted adds "started", onCancelled adds "sent", onFailed
		// adds "ended". The ordered assertion below relies on it.
		upload.addListener(new TransferListenerAdapter() {
			public void onStarted(ValueHolder value) {
				events.add("started");
			}

			public void onCancelled(ValueHolder value) {
				events.add("sent");
			}

			public void onFailed(ValueHolder value) {
				events.add("ended");
			}
		});
		// The remote name is an http URL on this server's port. Registering the upload then makes
		// the server answer its path with the file.
		upload.setRemoteName("http://127.0.0.1:" + server.getPort() + "/" + name);
		server.register(upload);
		return upload;
	}

	private byte[] get(String path) throws IOException {
		Socket socket = new Socket("127.0.0.1", server.getPort());
		socket.setSoTimeout(5000);
		socket.getOutputStream().write(("GET " + path + " HTTP/1.0\r\n\r\n").getBytes("US-ASCII"));
		InputStream in = socket.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until the server closes the connection and returns everything without parsing
		// headers, so a match means the server sent only the file bytes. The 5-second socket
		// timeout keeps a stalled read from hanging.
		for (int n; (n = in.read(buffer)) >= 0;)
			body.write(buffer, 0, n);
		socket.close();
		return body.toByteArray();
	}

	@Test(timeout = 20000)
	public void servesTheRegisteredFileOnceOnLoopback() throws Exception {
		server.start();
		FileUpload upload = offer("1?offer");
		assertArrayEquals(content, get(upload.getPath()));
		assertEquals(content.length, upload.getTotalBytes());
		// Events come from the server's side of the transfer, so this waits for all three before
		// checking their order.
		while (events.size() < 3)
			Thread.sleep(10);
		assertEquals("[started, sent, ended]", events.toString());
		// the last registered path served: the server stops
		assertFalse(server.isRunning());
		try {
			new UrlDownload(client, "peer", "me", "http://127.0.0.1:" + server.getPort() + upload.getPath());
			fail("UrlDownload accepts only its hidden (blank) scheme");
		} catch (IOException expected) {
		}
	}

	@Test(timeout = 20000)
	public void unknownPathIsClosedAndTheServerKeepsServing() throws Exception {
		server.start();
		FileUpload upload = offer("2?offer");
		// An unregistered path gets an empty reply. The server keeps running and still serves the
		// registered path afterwards.
		assertEquals(0, get("/nothing").length);
		assertTrue(server.isRunning());
		assertArrayEquals(content, get(upload.getPath()));
	}

	@Test(timeout = 20000)
	public void samePathCannotBeRegisteredTwice() throws Exception {
		// Registering does not need start(). A second registration of the same name must throw
		// IOException.
		offer("3?offer");
		try {
			offer("3?offer");
			fail();
		} catch (IOException expected) {
		}
	}
}
