package com.bravirel.mailbox;

import com.bravirel.protocol2.OptionsHolder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A node of the tree with its own entry and its child entries, each under
 * a key name. Callers synchronize on the tree.
 */
public class TreeNode {

  protected final NodeTree tree;
  private final TreeEntry entry;
  private final List keys = new ArrayList();
  private final List entries = new ArrayList();

  TreeNode(NodeTree tree, boolean container, TreeEntry entry) {
    this.tree = tree;
    this.entry = entry;
  }

  TreeNode(NodeTree tree, boolean container, String name, int id, int state) {
    this(tree, container, new TreeEntry(name, id, state));
  }

  void clearEntries() {
    keys.clear();
    entries.clear();
  }

  boolean hasChild(String name) {
    return keys.contains(name);
  }

  int count() {
    return entries.size();
  }

  /** Finds the child under the key name. */
  TreeEntry findEntry(String name) {
    int index = keys.indexOf(name);
    return (index < 0) ? null : (TreeEntry) entries.get(index);
  }

  /** Finds the child whose name matches the name once normalized. */
  TreeEntry findChild(String name) {
    String normalizedName = OptionsHolder.normalize(name);
    for (Iterator it = entries.iterator(); it.hasNext();) {
      TreeEntry child = (TreeEntry) it.next();
      if (child.matchesName(normalizedName)) {
        return child;
      }
    }
    return null;
  }

  /** Moves the child to the new key name; null if there is none or the key is taken. */
  TreeEntry renameEntry(String oldName, String newName) {
    int index = keys.indexOf(oldName);
    if (index < 0 || keys.contains(newName)) {
      return null;
    }
    keys.set(index, newName);
    return (TreeEntry) entries.get(index);
  }

  List childList() {
    return new ArrayList(entries);
  }

  void attachEntries(TreeEntry[] children) {
    for (int i = 0; i < children.length; i++) {
      insertEntry(children[i], children[i].getName(), -1, false);
    }
  }

  void removeEntries(String[] names) {
    for (int i = 0; i < names.length; i++) {
      int index = keys.indexOf(names[i]);
      if (index >= 0) {
        keys.remove(index);
        entries.remove(index);
      }
    }
  }

  /** Inserts the child under the key name at the index, or at the end for -1. */
  void insertEntry(TreeEntry child, String name, int index, boolean notify) {
    if (index < 0 || index > entries.size()) {
      index = entries.size();
    }
    keys.add(index, name);
    entries.add(index, child);
  }

  void reset() {
    entry.reset();
  }
}
