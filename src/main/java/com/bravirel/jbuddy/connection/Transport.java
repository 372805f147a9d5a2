/*
 * ConnectionFactory backed by a ConnectionService. connect is delegated to the service. dispatch
 * wraps a connection in a TransportEvent and passes it to a MessageListener proxy whose targets
 * are managed by addListener and removeListener.
 */
package com.bravirel.jbuddy.connection;

import com.bravirel.jbuddy.Service;
import com.bravirel.utils.MulticastProxy;
import java.io.IOException;

public class Transport implements ConnectionFactory {

    private static final String LISTENER_CLASS_NAME = decode("");

    /**
     * The backing service; getDatabase returns it and connect delegates to it.
     */
    final ConnectionService connection;

    /**
     * Proxy obtained from connector in the constructor; dispatch calls it rather than iterating
     * listeners itself.
     */
    final MessageListener listener;

    final MulticastProxy connector = new MulticastProxy(MessageListener.class);

    static Class classCache;

    Transport(ConnectionService connection) {
        this.connection = connection;
        listener = (MessageListener) connector.getProxy();
    }

    public Service getDatabase() {
        return connection;
    }

    public void addListener(MessageListener messageListener) {
        connector.addListener(messageListener);
    }

    public void removeListener(MessageListener messageListener) {
        connector.removeListener(messageListener);
    }

    public Connection connect(String host, int port, String alias) throws IOException {
        // No connection is created here; any IOException comes from the service's connect.
        return connection.connect(host, port, alias);
    }

    /**
     * Each call creates a new TransportEvent with this transport as source and the given
     * connection attached.
     */
    void dispatch(Connection conn) {
        TransportEvent evt = new TransportEvent(this);
        evt.connection = conn;
        listener.onMessage(evt);
    }

    /**
     * Resolves a class by name, rethrowing a ClassNotFoundException as an unchecked
     * NoClassDefFoundError whose cause is the original exception.
     */
    static Class loadClass(String className) {

        Class cls;

        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // initCause is declared to return Throwable, hence the cast back before throwing.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }

        return cls;
    }

    // Strings are stored XOR-encoded and decoded once at class load.
    private static String decode(String encoded) {
        // Character i is XORed with the key for i % 5; for example index 6 uses the case-1 key,
        // since 6 % 5 = 1.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
