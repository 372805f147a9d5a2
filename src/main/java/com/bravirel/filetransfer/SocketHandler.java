/*
 * Per-connection daemon thread that reads a message header from an accepted socket. If the
 * protocol matches and an upload is registered under the header's target name, it hands the socket
 * to that FileUploadTask. Otherwise, including on any read error, it closes the socket itself.
 */
package com.bravirel.filetransfer;

import com.bravirel.config.format.MessageHeaderReader;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class SocketHandler extends Thread {

	private final TransferServer cache;
	private Socket socket;
	private InputStream input;


	public SocketHandler(TransferServer owner, Socket socket) throws IOException {
		this.cache = owner;
		this.socket = socket;
		setDaemon(true);
		input = socket.getInputStream();
	}


	public void run() {
		try {
			MessageHeaderReader reader = new MessageHeaderReader(input);
			String request = reader.getProtocol();
			String name = reader.getTarget();
			if (request.equals(decode(""))) {
				// removeUpload takes the task out of the server cache, so a second request for the
				// same name finds nothing and its socket is closed.
				FileUploadTask task = cache.removeUpload(name);
				if (task != null) {
					task.sendFile(socket);
					// Returns without closing, because the upload task now owns the socket.
					return;
				}
			}
		} catch (IOException e) {
		}
		// Reached on a protocol mismatch, an unknown name or an IOException, and any error from
		// close is ignored.
		try {
			socket.close();
		} catch (Exception e) {
		}
	}


	// Decodes an obfuscated string constant.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 22;
				break;
			case 1:
				key = 87;
				break;
			case 2:
				key = 119;
				break;
			case 3:
				key = 3;
				break;
			default:
				key = 30;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
