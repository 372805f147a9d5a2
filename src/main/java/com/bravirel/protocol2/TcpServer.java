package com.bravirel.protocol2;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * A listening socket; ReceiverThread attaches the peer that connects to the
 * transfer and then closes it.
 */
public class TcpServer {
	private ServerSocket serverSocket;
	private PeerTransfer transfer;

	static void runAcceptLoop(TcpServer server) {
		try {
			server.transfer.attachSocket(server.serverSocket.accept());
		} catch (IOException e) {
		}
		try {
			server.serverSocket.close();
		} catch (IOException e) {
		}
	}
}
