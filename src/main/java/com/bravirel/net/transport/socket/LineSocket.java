/*
 * Runs one line-based UTF-8 text connection through the states new, open and closed, which only
 * move forward. start opens the socket, tells socket listeners it connected and opened, launches a
 * daemon thread that hands each received line to the message listeners, then signals them ready.
 * send and flush work only while open; the connection ends when the peer closes it, on a read
 * error, or on stop or abort, and socket listeners then get close and end. Listener lists are
 * copied under the lock before each round of calls, so listeners may be added during delivery.
 */
package com.bravirel.net.transport.socket;

import com.bravirel.net.transport.socket.listener.MessageAdapter;
import com.bravirel.net.transport.socket.listener.MessageEvent;
import com.bravirel.net.transport.socket.listener.SocketAdapter;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A named text connection to host:port that sends and receives lines; a reader thread hands each
 * line received to the message listeners.
 */
public class LineSocket extends SocketEvent {

    public static final int STATUS_NEW = 0;

    public static final int STATUS_OPEN = 1;

    public static final int STATUS_CLOSED = 2;

    private final String host;

    private final int port;

    private final String name;

    private final List socketListeners = new ArrayList();

    private final List messageListeners = new ArrayList();

    private Socket socket;

    private Writer out;

    private int status = STATUS_NEW;

    public LineSocket(String host, int port, String name) {
        super(name);
        this.host = host;
        this.port = port;
        this.name = name;
    }

    public synchronized void addListener(SocketAdapter listener) {
        socketListeners.add(listener);
    }

    public synchronized void addListener(MessageAdapter listener) {
        messageListeners.add(listener);
    }

    public synchronized int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return host + ":" + port;
    }

    public synchronized boolean isConnected() {
        return socket != null && socket.isConnected() && status == STATUS_OPEN;
    }

    public synchronized boolean isOpen() {
        return status == STATUS_OPEN;
    }

    /** Connects and starts reading. */
    public void start() throws IOException {
        final BufferedReader in;
        synchronized (this) {
            // A LineSocket starts only once: a second start, even after it closed, throws with the
            // address as its message.
            if (status != STATUS_NEW) {
                throw new IOException(getAddress());
            }
            socket = new Socket(host, port);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
            status = STATUS_OPEN;
        }
        // Listeners run outside the lock, so other threads calling send, flush or the status
        // methods are not held up while they run.
        for (Iterator i = listeners(socketListeners); i.hasNext();) {
            SocketAdapter l = (SocketAdapter) i.next();
            l.onConnect(this);
            l.onOpen(this);
        }
        Thread reader = new Thread() {
            public void run() {
                read(in);
            }
        };
        // As a daemon, the reader thread does not keep the JVM alive on its own.
        reader.setDaemon(true);
        reader.start();
        for (Iterator i = listeners(messageListeners); i.hasNext();) {
            ((MessageAdapter) i.next()).onReady(new MessageEvent(this, null));
        }
    }

    /** Closes the connection. */
    public void stop() throws IOException {
        close(true);
    }

    public synchronized void flush() throws IOException {
        checkOpen();
        out.flush();
    }

    public synchronized void send(String line) throws IOException {
        checkOpen();
        out.write(line);
        // The writer may keep the line buffered; it is not sure to reach the peer until flush is
        // called.
        out.write('\n');
    }

    /** Breaks the connection off. */
    public void abort() {
        close(false);
    }

    private void checkOpen() throws IOException {
        if (status != STATUS_OPEN) {
            throw new IOException(getAddress());
        }
    }

    private void read(BufferedReader in) {
        try {
            String line;
            while ((line = in.readLine()) != null) {
                for (Iterator i = listeners(messageListeners); i.hasNext();) {
                    ((MessageAdapter) i.next()).onMessage(new MessageEvent(this, line));
                }
            }
            // End of stream counts as a normal close.
            close(true);
        } catch (IOException e) {
            // An IOException after stop or abort is expected as the socket is closed under the
            // reader, so it is ignored; only an error while still open is reported to socket
            // listeners, followed by an abnormal close.
            if (isOpen()) {
                for (Iterator i = listeners(socketListeners); i.hasNext();) {
                    ((SocketAdapter) i.next()).onError(this, e);
                }
                close(false);
            }
        }
    }

    private void close(boolean normally) {
        synchronized (this) {
            // Only the call that finds the connection open closes the socket and fires onClose and
            // onEnd, so stop, abort and the reader thread together report the close at most once;
            // a call before start just marks it closed.
            if (status != STATUS_OPEN) {
                status = STATUS_CLOSED;
                return;
            }
            status = STATUS_CLOSED;
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
        SocketEvent event = new SocketEvent(this, normally);
        for (Iterator i = listeners(socketListeners); i.hasNext();) {
            SocketAdapter l = (SocketAdapter) i.next();
            l.onClose(event);
            l.onEnd(event);
        }
    }

    /**
     * Returns an iterator over a snapshot, so adding a listener during a round of calls cannot
     * disturb the iteration.
     */
    private synchronized Iterator listeners(List list) {
        return new ArrayList(list).iterator();
    }
}
