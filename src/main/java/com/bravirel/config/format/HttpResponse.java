package com.bravirel.config.format;

import com.bravirel.utils.TypedMap;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

// Reads a status line and the "Name: value" header lines after it, up to the
// blank line, leaving the stream at the first byte of the body.
public class HttpResponse {

	private final TypedMap body = new Fields();

	public HttpResponse(InputStream input) throws IOException {
		readLine(input);
		for (String line = readLine(input); line.length() > 0; line = readLine(input)) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				body.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
			}
		}
	}

	public TypedMap getBody() {
		return body;
	}

	// One line without its "\r\n", read byte by byte so nothing of the body is taken.
	static String readLine(InputStream input) throws IOException {
		StringBuffer line = new StringBuffer();
		for (int c = input.read(); c != '\n'; c = input.read()) {
			if (c < 0) {
				throw new EOFException();
			}
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}

	// Header values are text; a missing or unreadable number is -1.
	static class Fields extends TypedMap {

		public long getLong(Object key) {
			try {
				return Long.parseLong(getString(key));
			} catch (NumberFormatException e) {
				return -1;
			}
		}
	}
}
