/*
 * Contract for a named, addressable connection owned by a Service: lifecycle through start, stop
 * and abort, output through send and flush, status queries, and registration of
 * ConnectionEventListener observers.
 */
package com.bravirel.jbuddy.connection;

import com.bravirel.jbuddy.Service;
import java.io.IOException;

public interface Connection {

    public int getStatus();

    public String getName();

    public Service getDatabase();

    public String getAddress();

    public boolean isConnected();

    public void addListener(ConnectionEventListener connectionEventListener);

    public void removeListener(ConnectionEventListener connectionEventListener);

    public boolean isOpen();

    public void start() throws IOException;

    public void stop() throws IOException;

    public void flush() throws IOException;

    public void send(String str) throws IOException;

    public void abort();
}
