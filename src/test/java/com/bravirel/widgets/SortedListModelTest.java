/*
 * Checks that SortedListModel keeps its strings in ascending order whatever order they arrive in,
 * and that remove closes the gap.
 */
package com.bravirel.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SortedListModelTest {

	@Test
	public void keepsContactNamesInOrderAsTheyComeAndGo() {
		SortedListModel model = new SortedListModel();
		model.insertSorted("mallory");
		model.insertSorted("alice");
		model.insertSorted("bob");

		assertEquals("alice", model.getElementAt(0));
		assertEquals("bob", model.getElementAt(1));
		assertEquals("mallory", model.getElementAt(2));

		model.remove("bob");
		assertEquals(2, model.getSize());
		assertFalse(model.contains("bob"));
		// After bob is removed, mallory moves from index 2 to index 1.
		assertEquals("mallory", model.getElementAt(1));
	}
}
