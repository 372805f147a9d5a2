/*
 * Represents an outgoing transfer that serves a local file described by a FileListing over a
 * PeerConnection. The constructor takes name, size and file count from the listing and names the
 * transfer after the remote peer. It creates a PeerFileSender from the connection's start offset
 * and the file, then attaches LoginHandler to the sender and ChatSessionHandler to the connection.
 * File and byte-count queries read the sender; alias, limit, cancel and reject calls act on the
 * connection.
 */
package com.bravirel.session.handlers;

import com.bravirel.protocol2.PeerConnection;
import com.bravirel.protocol2.EndianInputStream;
import com.bravirel.protocol2.FileListing;
import com.bravirel.protocol2.PeerFileSender;
import com.bravirel.protocol.transfer.AbstractTransfer;
import com.bravirel.protocol.files.TransferListener;

import java.io.File;
import java.io.IOException;

public class SeedingFile
        extends AbstractTransfer {
    private PeerFileSender
            sender;
    private FileListing listing;
    private PeerConnection connection;

    public SeedingFile(TorrentEngine engine, PeerConnection connection, FileListing listing, File file)
            throws IOException {
        // The base class receives true here, where PartialDownload passes false.
        super(engine, listing.getName(), listing.getTotalSize(), listing.getFileCount(), true);
        boolean tmp = TorrentEngine.aborted;
        this.connection = connection;
        this.listing = listing;
        // super.setAlias avoids writing the name just read from the connection back to it through
        // the override below.
        super.setAlias(connection.getRemoteName());
        sender = new PeerFileSender(connection.getStartOffset(), file);
        sender.addListener(new LoginHandler(this));
        connection.addListener(new ChatSessionHandler(this));
        if (tmp) {
            EndianInputStream.bigEndian = !EndianInputStream.bigEndian;
        }
    }


    public void rejectName(String cachedFile)
            throws IOException {
        connection.disconnect();
    }

    public void stop() {
        sender.disconnect();
        super.stop();
    }

    public File getFile() {
        return sender.getFile();
    }

    public long getDate() {
        // Bytes sent so far; compare with getEnd for progress.
        return sender.getTransferredBytes();
    }

    public long getEnd() {
        return sender.getTotalBytes();
    }

    public FileListing getTorrent() {
        return listing;
    }

    public PeerFileSender getWriter() {
        return sender;
    }

    /**
     * The roles are swapped compared with PartialDownload: the URL is the peer's address and the
     * description is the local session's user id.
     */
    public String getUrl() {
        return connection.getAddress();
    }

    public String getDescription() {
        return getSession().getUserId();
    }

    public boolean isActive() {
        return sender.isConnected();
    }

    public void rejectStart()
            throws IOException {
        // Reject requests a cancel on the connection, while rejectName disconnects it outright.
        connection.requestCancel();
    }

    public void setAlias(String timestamp) {
        super.setAlias(timestamp);
        connection.setRemoteName(timestamp);
    }

    public void setLimits(int override, int originator) {
        connection.setPortRange(override, originator);
    }

    // Static accessors for the listener classes of this package.
    static TransferListener getListener(SeedingFile transfer) {
        return transfer.listener;
    }

    static PeerConnection getConnection(SeedingFile transfer) {
        return transfer.connection;
    }

    static PeerFileSender getSender(SeedingFile transfer) {
        return transfer.sender;
    }
}
