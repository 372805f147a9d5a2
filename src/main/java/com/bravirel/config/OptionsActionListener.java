/*
 * Turns FontStylePanel events into FontSettings changes by matching the event source against each
 * control. Six check boxes each copy isSelected into one flag. The family and size combos pass
 * their selected item unless it is null. Unmatched sources are ignored.
 */
package com.bravirel.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action Listener
 * 
 */
public class OptionsActionListener implements ActionListener {
	private final FontStylePanel panel;

	protected OptionsActionListener(final FontStylePanel panel) {
		this.panel = panel;
	}
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		// The settings are fetched per event, so a model swapped into the panel is used at once.
		FontSettings settings = FontStylePanel.getSettingsOf(panel);
		// The pairing follows the accessors, not their names: the bold box sets wrapText, italic
		// sets showLines, underline sets autoSave, strike sets bold, color sets italic and small
		// caps sets enabled.
		if(source == FontStylePanel.getBoldCheckBox(panel)) {
			settings.setWrapText(FontStylePanel.getBoldCheckBox(panel).isSelected());
		} else if(source == FontStylePanel.getItalicCheckBox(panel)) {
			settings.setShowLines(FontStylePanel.getItalicCheckBox(panel).isSelected());
		} else if(source == FontStylePanel.getUnderlineCheckBox(panel)) {
			settings.setAutoSave(FontStylePanel.getUnderlineCheckBox(panel).isSelected());
		} else if(source == FontStylePanel.getStrikeCheckBox(panel)) {
			settings.setBold(FontStylePanel.getStrikeCheckBox(panel).isSelected());
		} else if(source == FontStylePanel.getColorCheckBox(panel)) {
			settings.setItalic(FontStylePanel.getColorCheckBox(panel).isSelected());
		} else if(source == FontStylePanel.getSmallCapsCheckBox(panel)) {
			settings.setEnabled(FontStylePanel.getSmallCapsCheckBox(panel).isSelected());
		} else if(source == FontStylePanel.getFontFamilyCombo(panel)) {
			Object family = FontStylePanel.getFontFamilyCombo(panel).getSelectedItem();
			if(family != null) settings.setFamily((String)family);
		} else if(source == FontStylePanel.getFontSizeCombo(panel)) {
			Object size = FontStylePanel.getFontSizeCombo(panel).getSelectedItem();
			if(size != null) settings.setSize(((Integer)size).intValue());
		}
	}
}
