package com.bravirel.transfer;

import com.bravirel.config.format.MessageHeaderReader;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

// Serves one request to a TransferServer: the upload registered under the
// requested path sends its file on the socket and leaves the server.
public class RequestHandler extends Thread {

	private final TransferServer server;
	private Socket socket;
	private InputStream input;

	public RequestHandler(TransferServer owner, Socket socket) throws IOException {
		this.server = owner;
		this.socket = socket;
		setDaemon(true);
		input = socket.getInputStream();
	}

	public void run() {
		try {
			String path = new MessageHeaderReader(input).getTarget();
			FileUpload upload = server.findSession(path);
			if (upload != null) {
				server.unregister(path);
				upload.sendFile(socket);
				return;
			}
		} catch (IOException e) {
		}
		try {
			socket.close();
		} catch (Exception e) {
		}
	}
}
