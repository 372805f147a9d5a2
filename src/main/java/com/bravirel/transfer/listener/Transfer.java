/*
 * The public contract of a file transfer: listener registration, start, stop, cancel and save,
 * progress and file queries, and settings for name, destination, priority and limit.
 * com.bravirel.transfer.Transfer implements most of it but leaves cancel, getFile and getBytesDone
 * to its subclasses.
 */
package com.bravirel.transfer.listener;

import com.bravirel.transfer.SessionClient;

import java.io.File;
import java.io.IOException;

public abstract interface Transfer {
    public abstract void addListener(TransferListener listener);


    public abstract void start() throws IOException;


    public abstract void stop() throws IOException;


    public abstract void cancel();


    public abstract int getState();


    public abstract SessionClient getStatus();


    public abstract String getName();


    public abstract File getFile();


    public abstract long getTotalBytes();


    public abstract long getBytesDone();


    public abstract String getUrl();


    public abstract File getTempFile();


    public abstract String getMessage();


    public abstract int getErrorCode();


    public abstract void save() throws IOException;


    public abstract boolean isRunning();


    public abstract boolean isComplete();


    public abstract boolean isCancelled();


    public abstract void removeListener(TransferListener listener);


    public abstract void setPriority(int priority);


    public abstract void setSpeedLimit(int limit);


    public abstract void setName(String name);


    /**
     * In the base class this throws unless the transfer is not an upload and the path is an
     * existing directory.
     */
    public abstract void setDestination(File destination) throws IOException;
}
