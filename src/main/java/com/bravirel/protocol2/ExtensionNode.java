/*
 * Wraps the buddy list's visibility record, whose mode is kept as a one-byte attribute.
 */
package com.bravirel.protocol2;

/**
 * The visibility (permit/deny mode) record of the buddy list.
 */
public class ExtensionNode extends SsiRecord {

    ExtensionNode(TableBuilder table, SsiRecord record) {
        super(record);
    }

    ExtensionNode(TableBuilder table, int group, int id) {
        super("", group, id, TYPE_EXTENSION);
    }

    public int getId() {
        return getSubCode();
    }

    public void setState(int state) {
        // Only the low 8 bits of state are kept, so 0x104 is stored as 4.
        getAttributes().put(new Attribute(TYPE_CODE_202, (byte) state));
    }
}
