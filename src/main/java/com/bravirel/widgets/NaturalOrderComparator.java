/*
 * Orders objects by their own compareTo; a non-Comparable first argument throws
 * ClassCastException.
 */
package com.bravirel.widgets;

import java.util.Comparator;

class NaturalOrderComparator implements Comparator {
	public int compare(Object a, Object b) {
		return ((Comparable)a).compareTo(b);
	}
}
