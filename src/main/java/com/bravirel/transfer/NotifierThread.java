/*
 * Daemon thread that hands its UrlDownload to UrlDownload.runDownload when started.
 */
package com.bravirel.transfer;

class NotifierThread extends Thread {
    private final UrlDownload download;


    public NotifierThread(UrlDownload download) {
        this.download = download;
        setDaemon(true);
    }


    public void run() {
        UrlDownload.runDownload(this.download);
    }
}
