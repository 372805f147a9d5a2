// Stand-in for AccFileXfer of the AOL client SDK com.aol.acc (not served by any registry), written
// from the first commit's callers: one file of a file transfer, with its local path and progress.
package com.aol.acc;

public class AccFileXfer {
    String localPath;
    final long size;
    long bytesTransferred;

    AccFileXfer(String localPath, long size) {
        this.localPath = localPath;
        this.size = size;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getSize() {
        return size;
    }

    public long getBytesTransferred() {
        return bytesTransferred;
    }
}
