/*
 * Checks that ProfileComboModel keeps the first profile inserted selected, even though home sorts
 * before work, and that clear leaves nothing selected.
 */
package com.bravirel.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ProfileComboModelTest {

	@Test
	public void selectsTheFirstProfileAndForgetsItOnClear() {
		ProfileComboModel model = new ProfileComboModel();
		model.insertSorted("work");
		model.insertSorted("home");
		assertEquals("work", model.getSelectedItem());

		model.clear();
		assertNull(model.getSelectedItem());
	}
}
