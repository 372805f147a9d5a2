package com.bravirel.protocol2;

import java.io.IOException;
import java.net.Socket;

/**
 * The transfer a peer task runs over the socket its handler connects.
 */
public interface PeerTransfer {
	public abstract void setRate(int rate);

	public abstract void attachSocket(Socket socket) throws IOException;
}
