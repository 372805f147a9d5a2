package com.bravirel.net.protocol;

import com.bravirel.transfer.SessionClient;

import java.io.File;
import java.io.IOException;

/**
 * Contains the shared properties of the transfer client and server.
 */
public interface TransferSession {
	/**
	 * Adds a file transfer listener to the set of listeners that will receive
	 * transfer events.
	 *
	 * @param listener a listener to be registered to receive events
	 */
	void addListener(TransferListener listener);

	/**
	 * Closes the connection with the remote server.
	 */
	void disconnect() throws IOException;

	/**
	 * Opens the connection.
	 */
	void connect() throws IOException;

	/**
	 * Aborts a running transfer.
	 */
	void cancel();

	int getPercent();

	SessionClient getResult();

	String getFileName();

	File getFile();

	/**
	 * Gets the number of currently transfered bytes.
	 */
	long getBytesTransferred();

	long getFileSize();

	/**
	 * Gets the name of the remote file.
	 */
	String getRemotePath();

	/**
	 * Gets the name of the local file.
	 */
	String getLocalPath();

	/**
	 * Gets the port number supplied upon construction.
	 */
	int getPort();

	/**
	 * Returns <CODE>true</CODE> if the transfer is currently in progress.
	 */
	boolean isRunning();

	/**
	 * Returns <CODE>true</CODE> if the most recent transfer has terminated,
	 * regardless of cancellation.
	 */
	boolean isDone();

	/**
	 * Returns <CODE>true</CODE> if the transfer has been cancelled in progress.
	 */
	boolean isCancelled();

	/**
	 * Removes a file transfer listener from the set of listeners receiving
	 * transfer events.
	 *
	 * @param listener a listener to be unregistered
	 */
	void removeListener(TransferListener listener);

	/**
	 * Starts a new transfer.
	 */
	void run() throws IOException;

	/**
	 * Sets the transfer buffer size to the given number of bytes.
	 *
	 * @param value the new buffer size in bytes
	 */
	void setBufferSize(int value);

	/**
	 * Assigns the target directory to store incoming file data.
	 *
	 * @param value a directory to write to
	 */
	void setOutputDir(File value) throws IOException;

	/**
	 * Sets the data transfer thread's sleep time in milliseconds.
	 *
	 * @param value the number of milliseconds the thread sleeps after
	 *              each data transfer
	 */
	void setSleepMillis(int value);
}
