/*
 * Daemon thread that passes its FileUpload to FileUpload.startUpload when started.
 */
package com.bravirel.transfer;

public class PollerThread extends Thread {
    private final FileUpload upload;

    public PollerThread(FileUpload upload) {
        this.upload = upload;
        setDaemon(true);
    }

    public void run() {
        FileUpload.startUpload(this.upload);
    }
}
