/*
 * Runs a connection's transfer on its own thread and, however the transfer ends, closes the
 * connection and reports the end to the connection's listener through onError. The session passed
 * to onError wraps the connection and holds the IOException that ended the run.
 */
package com.bravirel.net.protocol;

import com.bravirel.utils.ValueHolder;

import java.io.IOException;

public class ConnectionWorker extends Thread {
	public ConnectionWorker(SocketProtocol connection) {
		this.connection = connection;
		// A daemon thread does not keep the JVM alive, so a stalled transfer cannot block
		// shutdown.
		setDaemon(true);
	}
	
	public void run() {
		IOException error;
		try {
			connection.transfer();
			// A normal return also produces an IOException, so onError always finds an exception
			// under the same key.
			error = new IOException(decode(""));
		} catch (IOException e) {
			error = e;
		}
		// The connection is closed before listeners are told, so they see it already disconnected.
		connection.disconnect();
		ValueHolder session = new ValueHolder(connection);
		session.put(decode(""), error);
		connection.listener.onError(session);
	}
	
	private final SocketProtocol connection;
	
	private static String decode(String enc) {
		char[] b1 = enc.toCharArray();
        for (int i=0,size=b1.length;i<size;i++){
        char c;
        switch (i % 5){
                case 0 :
                	c = (char) 0x13;
                	break;
                case 1 :
                	c = (char) 0x1c;
                	break;
                case 2 :
                	c = (char) 0x10;
                	break;
                case 3 :
                	c = (char) 0x14;
                	break;
                default :
                	c = (char) 0x16;
                	break;
        }
        b1[i] = (char)(((int)b1[i]) ^ c);
        }
        String plain = new String(b1);
		return plain;
	}
}
