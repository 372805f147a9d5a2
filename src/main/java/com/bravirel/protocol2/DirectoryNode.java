/*
 * Keeps one buddy-list group as an SSI record plus the ordered list of its buddy entries; addLeaf
 * builds that list, getRecords hands out copies of it, and finish writes the entries' sub codes,
 * in list order, into the group's TYPE_CODE_200 attribute.
 */
package com.bravirel.protocol2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A group of the buddy list with its entries.
 */
public class DirectoryNode extends SsiRecord {
    private final RootNode root;
    private final List leaves = new ArrayList();

    DirectoryNode(RootNode root, TableBuilder table, SsiRecord record) {
        super(record);
        this.root = root;
    }

    public String getName() {
        return super.getName();
    }

    public void setName(String name) {
        super.setName(name);
    }

    public int getId() {
        return getGroup();
    }

    void addLeaf(LeafEntry leaf, String key, int index, boolean rename) {
        // A negative index appends, so addLeaf(leaf) always adds at the end; any other index
        // inserts there and shifts later leaves, and one above the size makes the list throw
        // IndexOutOfBoundsException.
        leaves.add(index < 0 ? leaves.size() : index, leaf);
    }

    void addLeaf(LeafEntry leaf) {
        addLeaf(leaf, leaf.getKey(), -1, false);
    }

    public List getRecords() {
        return new ArrayList(leaves);
    }

    void finish() {
        PacketWriter w = new PacketWriter();
        // Each sub code takes two bytes, so three leaves give a six-byte value.
        for (Iterator it = leaves.iterator(); it.hasNext();) {
            w.writeUnsignedShort(((LeafEntry) it.next()).getSubCode());
        }
        getAttributes().put(new Attribute(TYPE_CODE_200, w.toByteArray()));
    }
}
