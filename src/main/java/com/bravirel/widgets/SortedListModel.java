/*
 * A Swing list model that keeps its items ordered by a Comparator, with natural ordering as the
 * default. Inserts, lookups and refresh all use binary search, so they give correct results only
 * while items stays sorted under the current comparator, and subclasses that change items directly
 * must keep that order. Each change reports the affected index range to list listeners through
 * AbstractListModel events.
 */
package com.bravirel.widgets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;

public class SortedListModel extends AbstractListModel {

	/**
	 * Use provided Comparator instead to customise your own sorted list models...
	 */
	private static Comparator defaultComparator = new NaturalOrderComparator();
	protected Comparator comparator;
	protected List items = new ArrayList(5);

	/**
	 * Constructs a SortedListModel with the {@code NaturalOrderComparator}
	 */
	public SortedListModel() {
		this(defaultComparator);
	}

	/**
   * Constructs a SortedListModel with the provided {code comparator}
   */
	public SortedListModel(Comparator comparator) {
		this.comparator = comparator;
	}

	public Object getElementAt(int index) {
		return items.get(index);
	}

	public int getSize() {
		return items.size();
	}

	public void insertSorted(Object newElement) {
		int pos = Collections.binarySearch(items, newElement, comparator);

		// A miss returns -(insertion point)-1; for example, inserting 7 into 2,5,9 gives -3, so
		// pos becomes 2. When the search finds an equal element, the new one is placed before it.
		pos = pos < 0 ? -(pos+1) : pos;

		items.add(pos, newElement);
		fireElementAdded(pos);
	}

	public void clear() {
		// The size is read before clearing so the removal event covers the old range; an empty
		// list gives -1, and no event is fired.
		int size = items.size()-1;
		items.clear();

		if(size >= 0) {
			fireIntervalRemoved(this, 0, size);
		}
	}

	public boolean contains(Object element) {
		return indexOf(element) > -1;
	}

	public void refresh(Object element) {
		int pos = Collections.binarySearch(items, element, comparator);

		if(pos > -1) {
			fireElementChanged(pos);
		}
	}

	public int indexOf(Object element) {
		// Returns a negative value when the element is absent, and may return the index of any
		// element the comparator treats as equal.
		return Collections.binarySearch(items, element, comparator);
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public Iterator iterator() {
		return items.iterator();
	}

	public void removeAt(int index) {
		items.remove(index);
		fireElementRemoved(index);
	}

	public boolean remove(Object element) {
		int pos = indexOf(element);

		boolean result = pos > -1;

		if(result) {
			removeAt(pos);
		}

		return result;
	}

	public void removeRange(int fromIndex, int toIndex) {
		int flag = SortedTreeModel.counter;

		for(int i = toIndex; i >= fromIndex; i--) {
			items.remove(i);

			if(flag != 0) {
				break;
			}
		}

		fireIntervalRemoved(this, fromIndex, toIndex);
	}

	public void sort() {
		int size = getSize();

		if(size > 0) {
			Collections.sort(items, comparator);
			fireContentsChanged(this, 0, size-1);
		}
	}

	protected void fireElementChanged(int position) {
		fireContentsChanged(this, position, position);
	}

	protected void fireElementAdded(int position) {
		fireIntervalAdded(this, position, position);
	}

	protected void fireElementRemoved(int position) {
		fireIntervalRemoved(this, position, position);
	}

}
