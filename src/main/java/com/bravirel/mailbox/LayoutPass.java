/*
 * Accumulates entries from every include call until reset clears them, so an entry included twice
 * counts twice; countBetween checks each state against inclusive bounds, e.g. (2, 4) counts states
 * 2, 3 and 4.
 */
package com.bravirel.mailbox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Collects tree entries and counts those whose state lies in a range.
 */
class LayoutPass {

  private final List entries = new ArrayList();

  void reset() {
    entries.clear();
  }

  void include(TreeEntry[] items) {
    entries.addAll(Arrays.asList(items));
  }

  int countBetween(int low, int high) {
    int count = 0;
    for (Iterator it = entries.iterator(); it.hasNext();) {
      int state = ((TreeEntry) it.next()).getState();
      if (state >= low && state <= high) {
        count++;
      }
    }
    return count;
  }
}
