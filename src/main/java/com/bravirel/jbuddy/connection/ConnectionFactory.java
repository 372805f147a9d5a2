/*
 * Opens connections by host, port and alias for a Service, and lets MessageListener observers
 * register for notifications.
 */
package com.bravirel.jbuddy.connection;

import com.bravirel.jbuddy.Service;
import java.io.IOException;

public interface ConnectionFactory {

    public Service getDatabase();

    public void addListener(MessageListener messageListener);

    public void removeListener(MessageListener messageListener);

    public Connection connect(String host, int port, String alias) throws IOException;
}
