/*
 * Represents an incoming transfer over a PeerConnection. The constructor names the transfer after
 * the remote peer and creates a PeerFileReceiver at the connection's start offset, pointed at the
 * transfer directory. It then attaches FileListener to the receiver and FileTransferHandler to the
 * connection. File, byte-count and activity queries read the receiver, while alias and limit
 * changes go to the connection. Changing the directory updates both the base transfer and the
 * receiver so they keep the same save location.
 */
package com.bravirel.session.handlers;

import com.bravirel.protocol2.PeerConnection;
import com.bravirel.protocol2.EndianInputStream;
import com.bravirel.protocol2.PeerFileReceiver;
import com.bravirel.protocol.transfer.AbstractTransfer;
import com.bravirel.protocol.files.TransferListener;

import java.io.File;
import java.io.IOException;

public class PartialDownload
        extends AbstractTransfer {
    private PeerFileReceiver
            receiver;
    private PeerConnection connection;

    public PartialDownload(TorrentEngine engine, PeerConnection connection, String transferId, long totalSize, int fileCount)
            throws IOException {
        super(engine, transferId, totalSize, fileCount, false);
        boolean tmp = TorrentEngine.aborted;
        this.connection = connection;
        // super.setAlias is used so the name just read from the connection is not written back to
        // it, as this class's own setAlias override would do.
        super.setAlias(connection.getRemoteName());
        receiver = new PeerFileReceiver(connection.getStartOffset());
        receiver.addListener(new FileListener(this));
        // getDirectory comes from the base transfer set up by super, so the receiver starts saving
        // where the transfer was configured.
        receiver.setSaveDir(getDirectory());
        connection.addListener(new FileTransferHandler(this));
        if (EndianInputStream.bigEndian) {
            TorrentEngine.aborted = !tmp;
        }
    }

    public void reject()
            throws IOException {
        // Rejection is handed to the connection's requestConnect; this method does not disconnect
        // the receiver.
        connection.requestConnect();
    }

    public void rejectAlias(String cachedFile)
            throws IOException {
        connection.abort();
    }

    public void stop() {
        receiver.disconnect();
        super.stop();
    }

    public File getFile() {
        return receiver.getFile();
    }

    public long getDate() {
        // Reports bytes received so far; together with getEnd's total this gives progress, e.g.
        // 250 of 1000 is one quarter done.
        return receiver.getTransferredBytes();
    }

    public long getEnd() {
        return receiver.getTotalBytes();
    }

    public boolean isActive() {
        return receiver.isConnected();
    }

    public PeerFileReceiver getWriter() {
        return receiver;
    }

    public String getUrl() {
        return getSession().getUserId();
    }

    public String getDescription() {
        return connection.getLabel();
    }

    public void setAlias(String timestamp) {
        super.setAlias(timestamp);
        // Keeps the connection's remote name equal to the alias stored in the base transfer.
        connection.setRemoteName(timestamp);
    }

    public void setLimits(int override, int originator) {
        connection.setPortRange(override, originator);
    }

    public void setDirectory(File dataFile)
            throws IOException {
        // Both the base transfer and the receiver are updated so later writes go to the new
        // directory.
        super.setDirectory(dataFile);
        receiver.setSaveDir(dataFile);
    }

    // Static accessors for the listener classes of this package.
    static TransferListener getListener(PartialDownload transfer) {
        return transfer.listener;
    }

    static PeerConnection getConnection(PartialDownload transfer) {
        return transfer.connection;
    }

    static PeerFileReceiver getReceiver(PartialDownload transfer) {
        return transfer.receiver;
    }
}
