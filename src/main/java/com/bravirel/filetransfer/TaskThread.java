/*
 * Daemon thread that runs one UrlDownloadTask through UrlDownloadTask.startDownload.
 */
package com.bravirel.filetransfer;

public class TaskThread extends Thread {

	private final UrlDownloadTask task;

	public TaskThread(UrlDownloadTask task) {
		this.task = task;
		setDaemon(true);
	}


	public void run() {
		UrlDownloadTask.startDownload(task);
	}
}
