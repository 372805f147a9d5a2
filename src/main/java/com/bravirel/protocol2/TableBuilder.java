/*
 * Turns a RequestBatch of records into a tree of a root node, named directories and leaf entries,
 * and back into a batch. build sorts each record through handleRecord and creates a default root
 * and extension when the batch lacks them. It then attaches directories to the root, renames
 * clashing directory names, and hangs data records under the directory whose id matches their
 * group. Subclasses override handleRecord, collectNodes and toResult to claim further record
 * kinds. Records that no handler claims are kept unchanged and written back at the end of
 * toResult.
 */
package com.bravirel.protocol2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TableBuilder {
    private static final String EMPTY = "";

    private RootNode root;

    private ExtensionNode extension;

    private RecordBuffer builder = new RecordBuffer();

    private List dataRecords;

    private List pendingRecords;

    private List extraRecords = new ArrayList(10);

    TableBuilder() {
    }

    public RootNode getRoot() {
        return root;
    }

    public ExtensionNode getExtension() {
        return extension;
    }

    RecordBuffer getBuilder() {
        return builder;
    }

    public String toString() {
        return new StringBuffer().append(decode("")).append(getRoot()).append("").toString();
    }

    /**
     * Uses the shared buffer as scratch space: it is filled with the nodes from collectNodes,
     * which subclasses may extend, then measured, and reset again before returning.
     */
    final int computeSize() {
        this.builder.reset();
        this.builder.addAll((SsiRecord[]) collectNodes().toArray(new SsiRecord[0]));

        int totalSize = this.builder.measure(0, 1);

        this.builder.reset();

        return totalSize;
    }

    List collectNodes() {
        List nodes = new ArrayList(10);
        if (this.root != null) {
            nodes.add(this.root);
        }

        if (this.extension != null) {
            nodes.add(this.extension);
        }

        return nodes;
    }

    /**
     * Returns true when the record is consumed, even if it is dropped: kind 0 needs a non-zero
     * group and sub-code to be kept as data, kind 1 with sub-code 0 becomes the root when its
     * group is 0 and a pending directory otherwise, and kind 4 with group 0 and a non-zero
     * sub-code becomes the extension.
     */
    boolean handleRecord(SsiRecord record) {
        switch (record.getKind()) {
            case 0:
                if (record.getGroup() != 0 && record.getSubCode() != 0) {
                    this.dataRecords.add(record);
                }

                return true;
            case 1:
                if (record.getSubCode() == 0) {
                    if (record.getGroup() == 0) {
                        this.root = new RootNode(this, record);

                        if (!PacketWriter.flag) {
                            return true;
                        }
                    }

                    this.pendingRecords.add(record);
                }

                return true;
            case 4:
                if (record.getGroup() == 0 && record.getSubCode() != 0) {
                    this.extension = new ExtensionNode(this, record);
                }

                return true;
            default:
                return false;
        }
    }

    void build(RequestBatch payload) {
        boolean flag = PacketWriter.flag;

        this.extraRecords.clear();

        this.root = null;
        this.extension = null;
        // The working lists exist only during build and are set to null at its end.
        this.dataRecords = new ArrayList(100);
        this.pendingRecords = new ArrayList(10);

        Iterator it = payload.iterator();
        while (it.hasNext()) {
            SsiRecord record = (SsiRecord) it.next();
            if (handleRecord(record)) {
                continue;
            }

            this.extraRecords.add(record);

            this.builder.append(record);

            if (flag)
                break;
        }

        if (this.root == null) {
            this.root = new RootNode(this);

            this.builder.addNode(this.root);
        }

        if (this.extension == null) {
            // The size given to a default extension is measured after the root is set but before
            // the extension exists, so it counts everything collectNodes returns except the
            // extension.
            this.extension = new ExtensionNode(this, 0, computeSize());

            this.builder.addNode(this.extension);
        }

        Map dirMap = new TreeMap();
        Map namedMap = new HashMap();

        it = pendingRecords.iterator();
        while (it.hasNext()) {
            SsiRecord record = (SsiRecord) it.next();

            String key = record.getName();

            DirectoryNode dirNode = new DirectoryNode(this.root, this, record);
            // A directory whose name the root already holds is set aside in a sorted map and
            // renamed after all unique names are placed.
            if (this.root.contains(key)) {
                dirMap.put(key, dirNode);

                if (!flag)
                    continue;
            }

            this.root.add(dirNode, key, -1, false);

            // Directories are indexed by id so that data records can find their parent through
            // their group value.
            namedMap.put(new Integer(dirNode.getId()), dirNode);

            if (flag)
                break;
        }

        // directories with a duplicate name get the first free numbered name
        it = dirMap.values().iterator();
        renaming: while (it.hasNext()) {
            DirectoryNode dirNode = (DirectoryNode) it.next();

            // Suffixes start at 2 and rise until a free name is found: with Work and Work2 taken,
            // a duplicate Work becomes Work3.
            int num = 2;
            do {
                String newKey = new StringBuffer().append(dirNode.getName()).append(num).toString();
                if (!this.root.contains(newKey)) {
                    dirNode.setName(newKey);

                    this.root.add(dirNode, newKey, -1, false);

                    namedMap.put(new Integer(dirNode.getId()), dirNode);

                    if (!flag)
                        continue renaming;
                }

                num++;
            } while (!flag);

            break;
        }

        Map orphanMap = new TreeMap();

        it = dataRecords.iterator();
        while (it.hasNext()) {
            SsiRecord record = (SsiRecord) it.next();

            // A group that matches no directory id yields null, and the entry is then kept in a
            // map sorted by its key.
            DirectoryNode dirNode = (DirectoryNode) namedMap.get(new Integer(record.getGroup()));

            LeafEntry leafNode = new LeafEntry(dirNode, this, record);
            if (dirNode == null) {
                orphanMap.put(leafNode.getKey(), leafNode);

                if (!flag) {
                    continue;
                }
            }

            dirNode.addLeaf(leafNode, leafNode.getKey(), -1, false);

            if (flag) {
                break;
            }
        }

        // entries without a known directory are collected in one shared directory
        if (!orphanMap.isEmpty()) {
            String name = decode("");

            // The shared directory is reused if the root already has one by that name; otherwise
            // it is created.
            DirectoryNode dirNode = this.root.find(name);
            if (dirNode == null) {
                dirNode = this.root.create(name);
            }

            it = orphanMap.values().iterator();
            do {
                if (!it.hasNext())
                    break;

                LeafEntry leafNode = (LeafEntry) it.next();

                this.builder.appendLeaf(leafNode);
                dirNode.addLeaf(leafNode);
            }

            while (!flag);
        }

        this.dataRecords = null;
        this.pendingRecords = null;

        this.root.finish();
    }

    RequestBatch toResult() {
        RequestBatch result = new RequestBatch();

        // Output order is root, extension, each directory followed by its own records, then the
        // unclaimed records in their original order.
        result.add(this.root);
        result.add(this.extension);

        List dirList = this.root.listDirectories();
        Iterator it = dirList.iterator();
        while (it.hasNext()) {
            DirectoryNode node = (DirectoryNode) it.next();
            result.add(node);

            result.addRecords((SsiRecord[]) node.getRecords().toArray(new SsiRecord[0]));

            if (PacketWriter.flag)
                break;
        }

        result.addRecords((SsiRecord[]) this.extraRecords.toArray(new SsiRecord[0]));

        return result;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        // The key cycles through five values by position, so characters 0 and 5 use the same key,
        // and XORing with the same key again restores the input.
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
