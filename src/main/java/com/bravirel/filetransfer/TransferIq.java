/*
 * Custom IQ carrying a file-transfer offer made of a session id, a payload string and a byte
 * offset. XmppConnector.startSession fills it and sends it as a SET, and ErrorIq echoes its XML
 * back in error replies.
 */
package com.bravirel.filetransfer;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class TransferIq extends IQ {

	/**
	 * Empty-string defaults mean a new packet still emits these elements, and only an explicit
	 * null suppresses them.
	 */
	private String sessionId = "";
	private String payload = "";
	/**
	 * -1 marks an unset offset, and getChildElementXML leaves the offset out while it stays at -1
	 * or below, so 0 is still written.
	 */
	private long offset = -1;


	public TransferIq() {
	}


	public String getSessionId() {
		return this.sessionId;
	}


	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}


	public long getOffset() {
		return this.offset;
	}


	public void setOffset(long offset) {
		this.offset = offset;
	}


	public String getPayload() {
		return this.payload;
	}


	public void setPayload(String payload) {
		this.payload = payload;
	}


	public String getChildElementXML() {
		StringBuffer buf = new StringBuffer();
		buf.append(decode(""));
		if (payload != null) {
			buf.append(decode(""));
			// escapeForXML keeps markup characters in the payload and session id from breaking the
			// packet; the numeric offset needs no escaping.
			buf.append(StringUtils.escapeForXML(payload));
			buf.append(decode(""));
		}
		if (sessionId != null) {
			buf.append(decode(""));
			buf.append(StringUtils.escapeForXML(sessionId));
			buf.append(decode(""));
		}
		if (offset > -1) {
			buf.append(decode(""));
			buf.append(offset);
			buf.append(decode(""));
		}
		buf.append(decode(""));
		return buf.toString();
	}


	// Decodes an obfuscated string constant.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 104;
				break;
			case 1:
				key = 82;
				break;
			case 2:
				key = 69;
				break;
			case 3:
				key = 24;
				break;
			default:
				key = 11;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
