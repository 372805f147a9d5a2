/*
 * IQ that echoes a received TransferIq's child element, letting sendError return it with an error
 * code.
 */
package com.bravirel.filetransfer;

import org.jivesoftware.smack.packet.IQ;

class ErrorIq extends IQ {

	private final XmppConnector owner;
	private final TransferIq request;


	ErrorIq(XmppConnector owner, TransferIq request) {
		this.owner = owner;
		this.request = request;
	}


	public String getChildElementXML() {
		return request.getChildElementXML();
	}
}
