/*
 * Downloads the file named by a transfer request's payload URL, using an HTTP exchange over a raw
 * socket. The constructor checks the URL and derives the local file name and the request path.
 * reject starts a TaskThread that runs download once, while rejectAlias declines the request
 * through the connector. download connects, sends the request result to the connector, writes the
 * request headers and reads the length from the response. It then writes the body into the task's
 * directory and reports the outcome through onPause.
 */
package com.bravirel.filetransfer;

import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.URL;

import com.bravirel.config.format.HttpResponse;
import com.bravirel.config.state.AppState;
import com.bravirel.protocol.transfer.AbstractTransfer;
import com.bravirel.protocol.transfer.ErrorEvent;
import com.bravirel.protocol.transfer.TransferTask;
import com.bravirel.utils.HostConnector;
import com.bravirel.utils.ConfigBase;

public class UrlDownloadTask extends AbstractTransfer {

	protected final TransferTask handle = this;

	private static final long CONNECT_TIMEOUT = 10000;
	private static final int BUFFER_SIZE = 16384;
	private static final int SLEEP_MS = 5;

	private TransferIq request;
	private HostConnector connector;
	private String requestPath;
	private String fileName;
	private OutputStream output;
	private Socket socket;
	private boolean running3;
	private boolean started;

	private long fileSize = 0;
	private long bytesDone = 0;

	public UrlDownloadTask(XmppConnector manager, TransferIq request)
			throws IOException {
		// Starts with an empty name and zero size; getSize falls back to the request's offset
		// until the response supplies a length.
		super(manager, "", 0, 1, false);
		boolean stopped = XmppConnector.flag;
		this.request = request;

		URL url = new URL(request.getPayload());
		// A URL with any other protocol aborts construction.
		if (!url.getProtocol().equals(decodeString(""))) {
			throw new IOException(decodeString(""));
		}
		fileName = url.getFile();
		// url.getFile() includes the query, so a file part of /a%20b.txt?x=1 decodes to /a
		// b.txt?x=1.
		fileName = ConfigBase.urlDecode(fileName);
		if (fileName.startsWith("")) {
			fileName = fileName.substring(1);
		}
		// A URL with no file name left after trimming is rejected.
		if (fileName.length() == 0) {
			throw new IOException(decodeString(""));
		}
		final String hostName = url.getHost();
		final int port = url.getPort();
		final String query = url.getQuery();
		connector = new HostConnector(hostName, port);
		final int connectPort = (port == -1) ? 80 : port;
		StringBuffer sb = new StringBuffer();
		sb.append(url.getPath());
		// requestPath is the raw path, followed by the query when there is one.
		if (query != null) {
			sb.append("");
			sb.append(query);
		}
		requestPath = sb.toString();

		if (AppState.flag) {
			XmppConnector.flag = !stopped;
		}
	}

	public void reject() throws IOException {
		// Starts the download thread at most once. started is shared with rejectAlias, so
		// whichever of the two runs first decides the request.
		if (!started) {
			started = true;
			new TaskThread(this).start();
		}
	}

	public void rejectAlias(String a) throws IOException {
		if (!started) {
			started = true;
			((XmppConnector) getSession()).sendNotAcceptable(request);
		}
	}

	/**
	 * Closing the file and the socket ends a read blocked in download; a null field only makes its
	 * close throw, and that exception is swallowed.
	 */
	public void stop() {
		super.stop();
		running3 = false;
		try {
			output.close();
		} catch (Exception e) {
		}
		try {
			socket.close();
		} catch (Exception e) {
		}
	}

	public File getFile() {
		return new File(getDirectory(), fileName);
	}

	public long getDate() {
		return bytesDone;
	}

	public long getEnd() {
		return getSize();
	}

	public String getAlias() {
		return this.request.getSessionId();
	}

	public String getName2() {
		return fileName;
	}

	public long getSize() {
		// Uses the response length once it is positive, and otherwise the offset carried by the
		// request.
		return (fileSize > 0) ? fileSize : request.getOffset();
	}

	public String getUrl() {
		return getSession().getUserId();
	}

	public String getDescription() {
		return request.getFrom();
	}

	public boolean isActive() {
		return running3;
	}

	public void onProgress(int cur, int max) {
	}

	private void download() {
		IOException errorException = new IOException("");
		try {
			socket = connector.connect(CONNECT_TIMEOUT);

			InputStream input = socket.getInputStream();
			OutputStream socketOutput = socket.getOutputStream();
			Writer writer = new BufferedWriter(new OutputStreamWriter(socketOutput,
					decodeString("")));
			running3 = true;
			// onComplete fires as soon as the socket is connected, before the result is sent or
			// any header is written.
			listener.onComplete(new ErrorEvent(handle));
			String connectUrl = "";
			connectUrl += connector.getHost();
			connectUrl += "";
			connectUrl += connector.getPort();

			((XmppConnector) getSession()).sendResult(request);

			writer.write(decodeString("") + requestPath
					+ decodeString(""));
			writer.write(decodeString(""));
			writer.write(decodeString("") + connectUrl + ""
					+ "\n");
			writer.write(decodeString(""));
			writer.write("\n");
			writer.flush();

			// read headers sent by the HTTP server
			HttpResponse response = new HttpResponse(input);

			// A negative length from the response aborts the download before any file is created.
			fileSize = response.getBody().getLong(decodeString(""));
			if (fileSize < 0) {
				throw new IOException(decodeString(""));
			}
			listener.onStart(new ErrorEvent(handle));

			File target = getFile();
			// The name comes from the remote URL, so a target that resolves outside the task's
			// directory is refused.
			if (!isInsideDirectory(target)) {
				throw new IOException("Invalid file name: " + fileName);
			}
			output = new FileOutputStream(target);

			byte[] buf = new byte[BUFFER_SIZE];
			// Reads exactly fileSize bytes: an early end of stream throws EOFException, and a
			// length of zero skips the loop, leaving an empty file.
			while (bytesDone < fileSize) {
				int len = input.read(buf);
				if (len < 0) {
					throw new EOFException(decodeString(""));
				} else if (len > 0) {
					output.write(buf, 0, len);
					bytesDone += len;
				}
				try {
					Thread.sleep(SLEEP_MS);
				} catch (InterruptedException ie) {
					if (XmppConnector.flag)
						break;
				}
			}
			listener.onResume(new ErrorEvent(handle));
			output.close();
		} catch (IOException e) {
			// Every IOException, including a failed connect, a bad length or a refused path,
			// becomes the error reported to onPause.
			errorException = e;
		}
		stop();
		ErrorEvent event = new ErrorEvent(handle);
		event.setError(errorException);
		listener.onPause(event);
	}

	/**
	 * Runs download on the calling thread.
	 */
	static void startDownload(UrlDownloadTask task) {
		task.download();
	}

	private boolean isInsideDirectory(File target) throws IOException {
		// The base is made canonical and given a trailing separator, so a sibling directory such
		// as /data2 does not pass as inside /data.
		String basePath = new File(getDirectory(), ".").getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Each character is XORed with a key picked by its index mod 5, so applying the method twice
	 * returns the input.
	 */
	private static String decodeString(String s) {
		char[] buf = s.toCharArray();
		for (int i = 0, n = buf.length; i < n; i++) {
			buf[i] = (char) ((int) buf[i] ^ ((i % 5 == 0) ? 59 : (i % 5 == 1) ? 14
					: (i % 5 == 2) ? 34 : (i % 5 == 3) ? 52 : 86));
		}
		return new String(buf);
	}
}
