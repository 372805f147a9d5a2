/*
 * Root of the buddy-list tree: keeps its groups in an ordered list, finds them by normalized name
 * and assigns ids to new groups. finish lets each group finish its own order first, then writes
 * every group's id, in list order, into attribute 200 of this record, so that attribute reflects
 * the current order of the list.
 */
package com.bravirel.protocol2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The root group of the buddy list; it holds the groups in their order.
 */
public class RootNode extends SsiRecord {
    private final TableBuilder table;
    private final List directories = new ArrayList();

    RootNode(TableBuilder table) {
        super("", 0, 0, TYPE_ROOT);
        this.table = table;
    }

    RootNode(TableBuilder table, SsiRecord record) {
        super(record);
        this.table = table;
    }

    public boolean contains(String name) {
        return find(name) != null;
    }

    public DirectoryNode find(String name) {
        // Both sides go through OptionsHolder.normalize before comparing; the first match in list
        // order wins.
        String key = OptionsHolder.normalize(name);
        for (Iterator it = directories.iterator(); it.hasNext();) {
            DirectoryNode node = (DirectoryNode) it.next();
            if (OptionsHolder.normalize(node.getName()).equals(key)) {
                return node;
            }
        }
        return null;
    }

    void add(DirectoryNode node, String name, int index, boolean rename) {
        if (rename) {
            node.setName(name);
        }
        // A negative index appends; otherwise the node is inserted at that position and later
        // groups shift back, and ArrayList throws for an index past the size.
        directories.add(index < 0 ? directories.size() : index, node);
    }

    public DirectoryNode create(String name) {
        // The new id is one more than the highest existing id and at least 1; with groups 1, 4 and
        // 2 it is 5, and gaps are not reused.
        int id = 1;
        for (Iterator it = directories.iterator(); it.hasNext();) {
            id = Math.max(id, ((DirectoryNode) it.next()).getId() + 1);
        }
        // The new group's record has item id 0 and kind TYPE_ROOT.
        DirectoryNode node = new DirectoryNode(this, table, new SsiRecord(name, id, 0, TYPE_ROOT));
        add(node, name, -1, false);
        return node;
    }

    public List listDirectories() {
        // Returns a copy, so callers cannot reorder the groups through it.
        return new ArrayList(directories);
    }

    /** Finds the buddy entries of a name in the groups. */
    public EntryIndex getIndex() {
        return new EntryIndex(this);
    }

    /** Stores the order of the groups, and of each group's entries. */
    void finish() {
        PacketWriter w = new PacketWriter();
        for (Iterator it = directories.iterator(); it.hasNext();) {
            DirectoryNode node = (DirectoryNode) it.next();
            // Each group finishes before its id is written.
            node.finish();
            w.writeUnsignedShort(node.getId());
        }
        getAttributes().put(new Attribute(TYPE_CODE_200, w.toByteArray()));
    }
}
