/*
 * Builds a TransferIq from an XML pull stream. It reads known child elements into the request
 * until the closing tag, and throws if no payload element was seen.
 */
package com.bravirel.filetransfer;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class TransferRequestProvider implements IQProvider {

	public IQ parseIQ(XmlPullParser parser) throws Exception {
		boolean stopped = XmppConnector.flag;
		TransferIq request = new TransferIq();
		boolean complete = false;
		String payload = null;
		// With XmppConnector.flag clear, each recognised start tag sets its field and the loop
		// moves to the next event. Unrecognised tags and text are skipped, and the loop only ends
		// on the matching end tag.
		while (!complete) {
			int eventType = parser.next();
			if ((eventType == XmlPullParser.START_TAG)) {
				String tagName = parser.getName();
				if (tagName.equals(decodeString(""))) {
					request.setSessionId(parser.nextText());
					if (!stopped)
						continue;
				}
				if (tagName.equals(decodeString(""))) {
					// The text is parsed with Long.parseLong, so non-numeric text throws
					// NumberFormatException out of parseIQ.
					request.setOffset(Long.parseLong(parser.nextText()));
					if (!stopped)
						continue;
				}
				if (!tagName.equals(decodeString(""))) {
					continue;
				}
				payload = parser.nextText();
				request.setPayload(payload);
				if (!stopped)
					continue;
			}
			if ((eventType != XmlPullParser.END_TAG)
					|| !parser.getName().equals(decodeString(""))) {
				continue;
			}
			complete = true;
			if (stopped)
				break;
		}

		// A request without a payload fails parsing instead of producing a TransferIq.
		if (payload == null) {
			throw new Exception(decodeString(""));
		}
		return request;
	}

	private static String decodeString(String s) {
		char[] buf = s.toCharArray();
		for (int i = 0, n = buf.length; i < n; i++) {
			buf[i] = (char) ((int) buf[i] ^ ((i % 5 == 0) ? 84 : (i % 5 == 1) ? 66
					: (i % 5 == 2) ? 30 : (i % 5 == 3) ? 12 : 19));
		}
		return new String(buf);
	}
}
