package com.bravirel.mailbox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A child entry of a mail folder; holds the items of its subfolder, among
 * them its messages.
 */
public class FolderEntry extends TreeEntry {

  private final List items = new ArrayList();

  FolderEntry(MailFolder parent, NodeTree tree, String name) {
    super(name, tree.nextId(), 0);
  }

  int getMessageCount() {
    int count = 0;
    for (Iterator it = items.iterator(); it.hasNext();) {
      if (it.next() instanceof ChannelEntry) {
        count++;
      }
    }
    return count;
  }

  /** Finds the message that matches the normalized name. */
  TreeEntry getMessage(String normalizedName) {
    TreeEntry item = getItem(normalizedName);
    return (item instanceof ChannelEntry) ? item : null;
  }

  /** Finds the item that matches the normalized name. */
  TreeEntry getItem(String normalizedName) {
    for (Iterator it = items.iterator(); it.hasNext();) {
      TreeEntry item = (TreeEntry) it.next();
      if (item.matchesName(normalizedName)) {
        return item;
      }
    }
    return null;
  }

  void reset() {
    super.reset();
    for (Iterator it = items.iterator(); it.hasNext();) {
      ((TreeEntry) it.next()).reset();
    }
  }
}
