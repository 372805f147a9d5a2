/*
 * Searches a buddy list for the buddy entries of one name, going through each group of the root in
 * turn.
 */
package com.bravirel.protocol2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Finds the buddy entries of a name in every group of a buddy list.
 */
public class EntryIndex {
    private final RootNode root;

    EntryIndex(RootNode root) {
        this.root = root;
    }

    public List lookup(String name) {
        // The query is normalized the same way LeafEntry.getKey normalizes entry names, so
        // differently written forms of a name match. A name found in two groups gives two entries,
        // in group order and then list order; no match gives an empty list.
        String key = OptionsHolder.normalize(name);
        List found = new ArrayList();
        for (Iterator groups = root.listDirectories().iterator(); groups.hasNext();) {
            for (Iterator it = ((DirectoryNode) groups.next()).getRecords().iterator(); it.hasNext();) {
                LeafEntry entry = (LeafEntry) it.next();
                if (entry.getKey().equals(key)) {
                    found.add(entry);
                }
            }
        }
        return found;
    }
}
