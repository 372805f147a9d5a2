/*
 * Forwards every action event to ChatWindow.sendCancelTypingOf for the chat window given at
 * construction, and ignores the event itself.
 */
package com.bravirel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelTypingListener implements ActionListener {

	private final ChatWindow owner;

	CancelTypingListener(ChatWindow owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		ChatWindow.sendCancelTypingOf(owner);
	}

}
