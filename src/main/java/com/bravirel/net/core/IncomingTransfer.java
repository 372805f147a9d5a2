/*
 * Describes a file a contact offers: sender, name, total size, file count and description are
 * fixed at construction, while the port range and the state listener can be set later. A default
 * listener is in place from creation, so the field is not null unless setListener is given null.
 */
package com.bravirel.net.core;

import com.bravirel.protocol2.EmptyTransferListener;

/**
 * A file a contact offers over ICQ: who sends what, the ports it may be taken
 * on, and the listener of its state changes.
 */
public class IncomingTransfer {
    private final String sender;
    private final String name;
    private final long size;
    private final int fileCount;
    private final String description;
    private int minPort;
    private int maxPort;
    private EmptyTransferListener listener = new EmptyTransferListener();

    public IncomingTransfer(String sender, String name, long size, int fileCount, String description) {
        this.sender = sender;
        this.name = name;
        this.size = size;
        this.fileCount = fileCount;
        this.description = description;
    }

    public String getSender() {
        return sender;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public int getFileCount() {
        return fileCount;
    }

    public String getDescription() {
        return description;
    }

    /**
     * A range whose min exceeds max is ignored and the previous range kept; for example (6000,
     * 5000) leaves both ports unchanged, still zero if never set.
     */
    public void setPortRange(int min, int max) {
        if (min <= max) {
            minPort = min;
            maxPort = max;
        }
    }

    public void setListener(EmptyTransferListener listener) {
        this.listener = listener;
    }
}
