/*
 * Checks that text given to a ClickableLabel by setText stays the same after the label is disabled
 * and then enabled.
 */
package com.bravirel.widgets;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ClickableLabelTest {

	@Test
	public void keepsItsNewTextWhenEnabledOrDisabled() {
		ClickableLabel label = new ClickableLabel("Sign on");
		label.setText("Sign off");
		label.setEnabled(false);
		assertEquals("Sign off", label.getText());
		label.setEnabled(true);
		assertEquals("Sign off", label.getText());
	}
}
