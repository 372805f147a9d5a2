/*
 * Runnable whose run calls refresh on the panel that SendMessageAction.getPanel returns for the
 * owning action.
 */
package com.bravirel.ui;

class PanelRefreshTask implements Runnable {

	private final SendMessageAction owner;

	PanelRefreshTask(SendMessageAction owner) {
		this.owner = owner;
	}

	public void run() {
		SendMessageAction.getPanel(owner).refresh();
	}

}
