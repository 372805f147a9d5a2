/*
 * Shows the SettingsDialog card named by the selected title, reading the list, the card layout and
 * the card panel through the dialog's static accessors.
 */
package com.bravirel.config;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the panel of the section chosen in the list.
 */
public class CardSelectionListener implements ListSelectionListener {
	private final SettingsDialog dialog;

	protected CardSelectionListener(final SettingsDialog dialog) {
		this.dialog = dialog;
	}
	public void valueChanged(ListSelectionEvent evt) {
		Object selected = SettingsDialog.getNavList(dialog).getSelectedValue();
		// A cleared selection leaves the current card showing.
		if(selected != null) {
			SettingsDialog.getCardLayout(dialog).show(SettingsDialog.getCardPanel(dialog), (String)selected);
		}
	}
}
