/*
 * Forwards every action event to ChatWindow.refreshStatusOf for the chat window given at
 * construction, ignoring the event itself.
 */
package com.bravirel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshStatusListener implements ActionListener {

	private final ChatWindow owner;

	RefreshStatusListener(ChatWindow owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		ChatWindow.refreshStatusOf(owner);
	}

}
