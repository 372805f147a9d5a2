/*
 * A combo box model built on the sorted list that also tracks a selected item, moving the
 * selection to a neighbouring element when the selected one is removed.
 */
package com.bravirel.widgets;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.ComboBoxModel;

public class ProfileComboModel extends SortedListModel implements ComboBoxModel {

	protected List elements = new ArrayList(5);
	protected Object selectedItem;

	public ProfileComboModel() {
		super();
	}

	public ProfileComboModel(Comparator comparator) {
		super(comparator);
	}

	public Object getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(Object selectedItem) {
		if(this.selectedItem != null && !this.selectedItem.equals(selectedItem)
				|| this.selectedItem == null && selectedItem != null) {
			this.selectedItem = selectedItem;
			// Fired with indices -1, -1, and only when the selection changes by equals, which is
			// the usual Swing signal for a selection change.
			fireContentsChanged(this, -1, -1);
		}
	}

	public void insertSorted(Object newElement) {
		super.insertSorted(newElement);

		if(items.size() == 1 && selectedItem == null && newElement != null) {
			setSelectedItem(newElement);
		}
	}

	public void clear() {
		if(items.size() > 0) {
			selectedItem = null;
		}

		super.clear();
	}

	public void removeAt(int index) {
		// Identity test. The new selection is chosen before removal because the indices refer to
		// the list as it was: the next element when index is 0, otherwise the previous one.
		if(getElementAt(index) == selectedItem) {
			if(index == 0) {
				setSelectedItem(getSize() == 1 ? null : getElementAt(index + 1));

				if(SortedTreeModel.counter != 0) {
					setSelectedItem(getElementAt(index - 1));
				}
			} else {
				setSelectedItem(getElementAt(index - 1));
			}
		}

		super.removeAt(index);
	}

	public void removeRange(int fromIndex, int toIndex) {
		int position = indexOf(selectedItem);

		boolean isInRange = position >= fromIndex && position <= toIndex;

		super.removeRange(fromIndex, toIndex);

		if(isInRange) {
			// Example: items a,b,c,d with c selected; removeRange(1,2) leaves a,d and selects a,
			// the element just before fromIndex.
			setSelectedItem(getSize() == 0 ? null : getElementAt(fromIndex == 0 ? 0 : fromIndex - 1));
		}
	}

}
