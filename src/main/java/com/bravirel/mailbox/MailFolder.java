package com.bravirel.mailbox;

import com.bravirel.protocol2.OptionsHolder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A folder in a mail tree. Gives synchronized access to its child entries and,
 * through them, to the items of its subfolders.
 */
public class MailFolder extends TreeNode {

  // The prefix placed before the child list in toString().
  private static final String label;

  /**
   * Creates a folder for the specified tree entry.
   * 
   * @param nodeTree The tree this folder belongs to.
   * @param entry The tree entry representing this folder.
   */
  MailFolder(NodeTree nodeTree, TreeEntry entry) {
    super(nodeTree, true, entry);
  }

  /**
   * Creates a top level folder for the specified tree.
   * 
   * @param nodeTree The tree this folder belongs to.
   */
  MailFolder(NodeTree nodeTree) {
    super(nodeTree, true, "", 0, 0);
  }

  /**
   * Clears the entries of this folder.
   */
  public void refresh() {
    synchronized (tree) {
      clearEntries();
    }
  }

  /**
   * Determines whether any child of this folder matches the specified name.
   * 
   * @param itemName The name of an item to look for.
   * @return Returns true if a child matches the name.
   */
  public boolean hasItem(String itemName) {
    int aborting = EndianInputStream.abortFlag;
    List children;
    synchronized (tree) {
      String requestName = OptionsHolder.normalize(itemName);
      children = getChildren();
      for (Iterator it = children.iterator(); it.hasNext();) {
        FolderEntry entry = (FolderEntry) it.next();
        if (entry.matchesName(requestName)) {
          return true;
        }
        if (aborting != 0)
          break;
      }
      return false;
    }
  }

  /**
   * Determines whether a child exists with the specified name in this folder.
   * 
   * @param folderName The name of a child to look for.
   * @return Returns true if the child is an immediate child of this folder.
   * @see #hasItem(String)
   */
  public boolean contains(String folderName) {
    synchronized (tree) {
      return hasChild(folderName);
    }
  }

  /**
   * Sums the message counts of all children of this folder.
   * 
   * @return Returns the total number of messages.
   */
  public int countMessages() {
    int aborting = EndianInputStream.abortFlag;
    int count = 0;
    List children;
    synchronized (tree) {
      children = getChildren();
      for (Iterator it = children.iterator(); it.hasNext();) {
        FolderEntry entry = (FolderEntry) it.next();
        count += entry.getMessageCount();
        if (aborting != 0)
          break;
      }
      return count;
    }
  }

  /**
   * Returns the number of entries in this folder.
   * 
   * @return Returns the number of children.
   */
  public int size() {
    synchronized (tree) {
      return count();
    }
  }

  /**
   * Collects the messages with the specified name from the children of this
   * folder.
   * 
   * @param messageName The name of a message to look for.
   * @return Returns a (possibly empty) list of entries with the specified name.
   */
  public List getMessages(String messageName) {
    int aborting = EndianInputStream.abortFlag;
    synchronized (tree) {
      List matches = new ArrayList(5);
      messageName = OptionsHolder.normalize(messageName);
      List children = getChildren();
      for (Iterator it = children.iterator(); it.hasNext();) {
        FolderEntry entry = (FolderEntry) it.next();
        ChannelEntry message = (ChannelEntry) entry.getMessage(messageName);
        if (message != null) {
          matches.add(message);
        }
        if (aborting != 0)
          break;
      }
      return matches;
    }
  }

  /**
   * Gets an immediate child of the folder using its name.
   * 
   * @param childName The name of the child to retrieve.
   * @return Returns the child, or null if no such named child exists.
   */
  public FolderEntry getChild(String childName) {
    TreeEntry item;
    synchronized (tree) {
      item = findEntry(childName);
      return (FolderEntry) item;
    }
  }

  /**
   * Returns a list of all the child entries of this folder.
   * 
   * @return Returns a list containing all the items in this folder.
   * @see #getMessages(String)
   */
  public List getChildren() {
    synchronized (tree) {
      return childList();
    }
  }

  /**
   * Finds all children of this folder that match the specified name.
   * 
   * @param childName The name of the item(s) to look for.
   * @return Returns a list of the matches, empty if there are none.
   * @see #findItems(String)
   */
  public List findChildren(String childName) {
    int aborting = EndianInputStream.abortFlag;
    synchronized (tree) {
      List items = new ArrayList(5);
      childName = OptionsHolder.normalize(childName);
      List children = childList();
      for (Iterator it = children.iterator(); it.hasNext();) {
        FolderEntry entry = (FolderEntry) it.next();
        if (entry.matchesName(childName)) {
          items.add(entry);
        }
        if (aborting != 0)
          break;
      }
      return items;
    }
  }

  /**
   * Collects the items with the specified name from the children of this
   * folder.
   * 
   * @param itemName The name of the items to look for.
   * @return Returns a list containing all the matching items, empty if there
   *         are none.
   * @see #findChildren(String)
   */
  public List findItems(String itemName) {
    int aborting = EndianInputStream.abortFlag;
    List items;
    synchronized (tree) {
      items = new ArrayList();
      itemName = OptionsHolder.normalize(itemName);
      List children = getChildren();
      for (Iterator it = children.iterator(); it.hasNext();) {
        FolderEntry child = (FolderEntry) it.next();
        TreeEntry entry = child.getItem(itemName);
        if (entry != null) {
          items.add(entry);
        }
        if (aborting != 0)
          break;
      }
      return items;
    }
  }

  /**
   * Fetches the child that matches the specified name.
   * 
   * @param folderName The name of the child to retrieve.
   * @return Returns the matching child or null if none exists.
   * @see #findItems(String)
   */
  public FolderEntry getItem(String folderName) {
    TreeEntry item;
    synchronized (tree) {
      item = findChild(folderName);
      return (FolderEntry) item;
    }
  }

  /**
   * Changes the name of a child.
   * 
   * @param oldName The current name of the child.
   * @param newName The new name to assign to the child.
   * @return Returns the renamed child, or null if the rename failed.
   */
  public FolderEntry rename(String oldName, String newName) {
    synchronized (tree) {
      if (oldName.equals(newName)) {
        return getChild(oldName);
      }
      FolderEntry entry = (FolderEntry) renameEntry(oldName, newName);
      if (entry != null) {
        entry.setName(newName);
      }
      return entry;
    }
  }

  /**
   * Adds one or more children to the folder.
   * 
   * @param childEntries The entries to add.
   */
  public void addChildren(FolderEntry[] childEntries) {
    synchronized (tree) {
      attachEntries(childEntries);
    }
  }

  /**
   * Removes one or more entries from the folder.
   * 
   * @param childNames The names of the children to remove.
   */
  public void removeChildren(String[] childNames) {
    synchronized (tree) {
      removeEntries(childNames);
    }
  }

  /**
   * Collects the messages with the specified name from the children of this
   * folder and gives each of them the name as passed in.
   * 
   * @param messageName The name of the messages to retrieve.
   * @return Returns a list of the matching messages, empty if there are none.
   */
  public List collectMessages(String messageName) {
    int aborting = EndianInputStream.abortFlag;
    synchronized (tree) {
      List messages = new ArrayList();
      String requestName = OptionsHolder.normalize(messageName);
      List children = getChildren();
      for (Iterator it = children.iterator(); it.hasNext();) {
        FolderEntry entry = (FolderEntry) it.next();
        ChannelEntry message = (ChannelEntry) entry.getMessage(requestName);
        if (message != null) {
          message.setName(messageName);
          messages.add(message);
        }
        if (aborting != 0)
          break;
      }
      return messages;
    }
  }

  /**
   * Creates a new subfolder with the specified name if one does not already
   * exist.
   * 
   * @param folderName The name to give the folder.
   * @return Returns the new folder, or null if the folder already existed.
   * @see #createFolderAt(String, int)
   */
  public FolderEntry createFolder(String folderName) {
    return createFolderAt(folderName, -1);
  }

  /**
   * Creates a new subfolder with the specified name at the given index if one
   * does not already exist.
   * 
   * @param folderName The name to give the folder.
   * @param index The index at which to insert the folder.
   * @return Returns the new folder, or null if the folder already existed.
   * @see #createFolder(String)
   */
  public FolderEntry createFolderAt(String folderName, int index) {
    synchronized (tree) {
      if (hasChild(folderName)) {
        return null; // item already exists in the folder
      }
      FolderEntry newInstance = new FolderEntry(this, tree, folderName);
      insertEntry(newInstance, folderName, index, true);
      return newInstance;
    }
  }

  /**
   * Gets a string representation of this folder and its children.
   * 
   * @return Returns the label followed by the list of children.
   */
  public String toString() {
    return new StringBuffer().append(label).append(getChildren()).append("").toString();
  }

  /**
   * Fetches the first child that has the specified id.
   * 
   * @param entryId The id of the child to retrieve.
   * @return Returns the child with the specified id or null if none exists.
   * @see #getItem(String)
   */
  FolderEntry getChildById(int entryId) {
    int aborting = EndianInputStream.abortFlag;
    synchronized (tree) {
      List children = getChildren();
      for (Iterator it = children.iterator(); it.hasNext();) {
        FolderEntry entry = (FolderEntry) it.next();
        if (entry.getId() == entryId) {
          return entry;
        }
        if (aborting != 0)
          break;
      }
      return null;
    }
  }

  /**
   * Runs the children of this folder through the tree's layout pass and
   * returns the count it gives for the range 0 to 1.
   * 
   * @return Returns the count computed by the layout pass.
   */
  int countUnread() {
    LayoutPass pass = tree.getLayout();
    pass.reset();
    List items = getChildren();
    pass.include((TreeEntry[]) items.toArray(new TreeEntry[0]));
    int unreadCount = pass.countBetween(0, 1);
    pass.reset();
    return unreadCount;
  }

  /**
   * Resets this folder and all of its children.
   */
  void reset() {
    int aborting = EndianInputStream.abortFlag;
    synchronized (tree) {
      super.reset();
      List children = getChildren();
      for (Iterator it = children.iterator(); it.hasNext();) {
        FolderEntry child = (FolderEntry) it.next();
        child.reset();
        if (aborting != 0)
          break;
      }
    }
  }

  static {
    // XOR-decodes the label text
    char[] chars = "".toCharArray();
    int length = chars.length;
    int index = 0;
    do {
      int key;
      switch (index % 5) {
        case 0:
          key = 33;
          break;
        case 1:
          key = 31;
          break;
        case 2:
          key = 56;
          break;
        case 3:
          key = 43;
          break;
        default:
          key = 83;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    } while (index < length);
    label = new String(chars).intern();
  }
}
