package com.bravirel.net.protocol;

import com.bravirel.utils.ValueHolder;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileDownloader extends SocketProtocol {
	/**
	 * Constructs a downloader for the given host and file name.
	 */
	public FileDownloader(String host, String fileName) throws IOException {
		super(host, 0);
		this.fileName = fileName;
	}

	public synchronized void disconnect() {
		if (isConnected() && bytesReceived < fileSize) {
			try {
				sendCommand(decode7(""));
			} catch (IOException e) {
			}
		}
		super.disconnect();
		if (fileOut != null) {
			try {
				fileOut.close();
			} catch (IOException e) {
			}
		}
	}

	public File getOutputDir() {
		return outputDir;
	}

	public File getTempFile() {
		return tempFile;
	}

	public long getBytesReceived() {
		return bytesReceived;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setOutputDir(File value) throws IOException {
		if (isConnected()) {
			throw new IOException(decode7(""));
		}
		value.mkdirs();
		if (!value.isDirectory()) {
			throw new FileNotFoundException();
		}
		outputDir = value.getCanonicalFile();
		resolveTempFile(fileName);
	}

	protected void transfer() {
		try {
			sendCommandWithKey(decode7(""), decode7(""));
			Command cmd = readCommand();
			if (!cmd.getName().equals(decode7(""))) {
				throw new IOException(decode7(""));
			}
			sendCommandWithArgs(decode7(""), new String[]{getHost(), String.valueOf(getPort())});
			cmd = readCommand();
			if (!cmd.getName().equals(decode7(""))) {
				throw new IOException(decode7(""));
			}
			fileSize = cmd.getLongArg(0);
			sendCommand(decode7(""));
			receiveFile();
			disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives bytes from the input stream and writes them into a
	 * file.
	 */
	private void receiveFile() throws IOException {
		boolean step = singleStep;
		int b1, b2, b3;
		listener.onStart(new ValueHolder(this));
		fileOut = new FileOutputStream(tempFile);
		byte[] buffer = new byte[bufferSize];
		bytesReceived = 0;
		receive:
		while (bytesReceived < fileSize) {
			if (((b1 = input.read()) | (b2 = input.read()) |
					(b3 = input.read())) < 0) {
				// unexpected EOF while waiting for flag
				throw new IOException(decode7(""));
			}
			int chunk;
			switch (b1) {
				case 0:
					// receive block
					chunk = b2 + b3 * 256;
					for (int i = 0; i < chunk; ) {
						b1 = Math.min(bufferSize, chunk - i);
						if ((b2 = input.read(buffer, 0, b1)) < 0) {
							throw new EOFException();
						} else if (b2 > 0) {
							fileOut.write(buffer, 0, b2);
							i += b2;
							bytesReceived += b2;
						}
						try {
							Thread.currentThread().sleep(sleepMillis);
						} catch (InterruptedException e) {
							if (step) {
								throw new IOException(decode7(""));
							}
						}
					}
					continue;
				case 1:
					// end of file
					if (step) {
						throw new IOException(decode7(""));
					}
					break receive;
				default:
					throw new IOException(decode7(""));
			}
		}
		fileOut.close();
		sendCommandWithKey(decode7(""), String.valueOf(16777989));
		listener.onComplete(new ValueHolder(this));
	}

	/**
	 * Resolves the given name against the output directory and accepts it
	 * only if the resulting file lies inside that directory.
	 *
	 * @param name the file name to resolve
	 * @throws IOException if the resolved file is not inside the output directory
	 */
	private void resolveTempFile(String name) throws IOException {
		File f = new File(outputDir, name).getCanonicalFile();
		File dir = f.getParentFile();
		while (dir != null) {
			if (dir.equals(outputDir)) {
				tempFile = f;
				return;
			} else {
				dir = dir.getParentFile();
			}
			if (singleStep) {
				break;
			}
		}
		throw new IOException(decode7("") + name + "");
	}

	private static String decode7(String enc) {
		char[] b1 = enc.toCharArray();
		for (int i = 0, size = b1.length; i < size; i++) {
			char c;
			switch (i % 5) {
				case 0:
					c = (char) 0xb;
					break;
				case 1:
					c = (char) 0x77;
					break;
				case 2:
					c = (char) 0x46;
					break;
				case 3:
					c = (char) 0x2f;
					break;
				default:
					c = (char) 0x55;
					break;
			}
			b1[i] = (char) (((int) b1[i]) ^ c);
		}
		String plain = new String(b1);
		return plain;
	}

	private int bufferSize = 16 << 10;            // buffer size in bytes (16 KiB)
	private int sleepMillis = 3;            // number of ms to sleep between reads
	private long bytesReceived = 0;            // number of bytes received so far
	private long fileSize;                      // file size of the downloaded file in bytes
	private String fileName;                // name of the file to receive
	private File outputDir;                    // directory to output downloaded files
	private File tempFile;                    // file receiving the downloaded data
	private OutputStream fileOut;                    // output stream to write downloaded bytes
}
