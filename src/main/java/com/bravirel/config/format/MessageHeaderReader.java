package com.bravirel.config.format;

import java.io.IOException;
import java.io.InputStream;

// Reads a request line ("METHOD target version") and the header lines after it,
// up to the blank line, leaving the stream at the first byte of the body.
public class MessageHeaderReader {

	private String protocol = "";
	private String target = "";

	public MessageHeaderReader(InputStream input) throws IOException {
		String[] parts = HttpResponse.readLine(input).trim().split("\\s+");
		protocol = parts[0];
		if (parts.length > 1) {
			target = parts[1];
		}
		while (HttpResponse.readLine(input).length() > 0) {
		}
	}

	public String getProtocol() {
		return protocol;
	}

	public String getTarget() {
		return target;
	}
}
