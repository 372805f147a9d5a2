/*
 * Turns FontPanel control events into ColorSettings changes by comparing the event source with
 * each control of the panel. The colour buttons open the panel's choosers. The check boxes copy
 * isSelected into the matching setter. The family and size combos pass their selected item, cast
 * to String or Integer. Sources that match no control are ignored.
 */
package com.bravirel.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action Listener
 * 
 */
public class ControlActionListener implements ActionListener {
	private final FontPanel panel;

	protected ControlActionListener(final FontPanel panel) {
		this.panel = panel;
	}
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		// The model is fetched on each event, so the listener follows whatever settings the panel
		// holds at that moment.
		ColorSettings settings = FontPanel.getSettingsOf(panel);
		if(source == FontPanel.getBackgroundButton(panel)) {
			panel.chooseBackground();
		} else if(source == FontPanel.getForegroundButton(panel)) {
			panel.chooseForeground();
		} else if(source == FontPanel.getBoldBox(panel)) {
			settings.setBold(FontPanel.getBoldBox(panel).isSelected());
		} else if(source == FontPanel.getItalicBox(panel)) {
			settings.setItalic(FontPanel.getItalicBox(panel).isSelected());
		} else if(source == FontPanel.getUnderlineBox(panel)) {
			settings.setUnderline(FontPanel.getUnderlineBox(panel).isSelected());
		} else if(source == FontPanel.getEnabledBox(panel)) {
			settings.setEnabled(FontPanel.getEnabledBox(panel).isSelected());
		} else if(source == FontPanel.getFontFamilyBox(panel)) {
			Object family = FontPanel.getFontFamilyBox(panel).getSelectedItem();
			if(family != null) settings.setFontFamily((String)family);
		} else if(source == FontPanel.getFontSizeBox(panel)) {
			Object size = FontPanel.getFontSizeBox(panel).getSelectedItem();
			// A null selection leaves the size unchanged.
			if(size != null) settings.setFontSize(((Integer)size).intValue());
		}
	}
}
