/*
 * IQ packet with an empty child element, used for bare RESULT replies.
 */
package com.bravirel.filetransfer;

import org.jivesoftware.smack.packet.IQ;

class EmptyIq extends IQ {

	private final XmppConnector owner;


	EmptyIq(XmppConnector owner) {
		this.owner = owner;
	}


	public String getChildElementXML() {
		return "";
	}
}
