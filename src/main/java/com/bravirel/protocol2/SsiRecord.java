/*
 * One stored buddy-list record: a name, a group id, an item id, a kind tag and a TLV block of
 * attributes, plus the time it was read or created. On the wire it is the name, two unsigned
 * shorts, then one TLV whose tag is the kind and whose value is the serialized attribute block.
 * Equality compares name, ids, kind and attributes, while hashCode packs only group and item id,
 * the same key RecordBuffer uses to find free ids.
 */
package com.bravirel.protocol2;

import java.io.IOException;

class SsiRecord {
    static final int TYPE_PRIMARY = 2;

    static final int TYPE_SECONDARY = 3;

    static final int TYPE_TERTIARY = 14;

    static final int TYPE_PRIMARY_ALT = 2;

    static final int TYPE_SECONDARY_ALT = 3;

    static final int TYPE_DATA = 0;

    static final int TYPE_ROOT = 1;

    static final int TYPE_EXTENSION = 4;

    static final int TYPE_CODE_5 = 5;

    static final int TYPE_CODE_102 = 102;

    static final int TYPE_CODE_200 = 200;

    static final int TYPE_CODE_202 = 202;

    static final int TYPE_CODE_305 = 305;

    static final int TYPE_CODE_311 = 311;

    static final int TYPE_CODE_316 = 316;

    static final int TYPE_CODE_317 = 317;

    static final int TYPE_CODE_318 = 318;

    static final int TYPE_CODE_325 = 325;

    private String name;

    private int group;

    private int subCode;

    private int kind;

    private long timestamp;

    private TlvBlock attributes;

    SsiRecord(EndianInputStream in) throws IOException {
        this.name = in.readDefaultStringInt();
        this.group = in.readUnsignedShort();
        this.subCode = in.readUnsignedShort();

        // Kind and attributes arrive wrapped in one TLV: its tag becomes the kind and its value is
        // parsed as the nested attribute block.
        Attribute v = new Attribute(in);

        this.kind = v.getTag();
        try {
            this.attributes = new TlvBlock(v.asReader());
        } catch (IOException ie) {
            // A value that fails to parse yields an empty block instead of failing the whole
            // record.
            this.attributes = new TlvBlock();
        }

        // The timestamp is the time of reading, not a value taken from the packet.
        this.timestamp = System.currentTimeMillis();
    }

    SsiRecord(SsiRecord r) {
        this.name = r.name;
        // Attributes are copied, so edits to the copy do not reach the original; the timestamp is
        // kept, not renewed.
        this.attributes = new TlvBlock(r.attributes);
        this.group = r.group;
        this.subCode = r.subCode;
        this.kind = r.kind;
        this.timestamp = r.timestamp;
    }

    SsiRecord(String name, int dirId, int id, int type) {
        this.name = name;
        this.group = dirId;
        this.subCode = id;
        this.kind = type;
        this.attributes = new TlvBlock();
        this.timestamp = System.currentTimeMillis();
    }

    public boolean equals(Object obj) {
        return (obj instanceof SsiRecord) && matches((SsiRecord) obj);
    }

    boolean matches(SsiRecord r) {
        // The timestamp is left out, so a re-read record with unchanged content still matches.
        return this.group == r.group && this.subCode == r.subCode && this.kind == r.kind && this.name.equals(r.name)
                && this.attributes.sameEntries(r.attributes);
    }

    public int hashCode() {
        // Group goes in the high 16 bits and item id in the low 16; group 3 item 7 gives
        // 0x00030007.
        return this.group << 16 | this.subCode;
    }

    public String toString() {
        return new StringBuffer().append(decode("")).append(this.name).append(decode("")).append(this.group)
                .append("").append(this.subCode).append(decode("")).append(this.kind).append(decode(""))
                .append(this.attributes).append("").toString();
    }

    long getTimestamp() {
        return this.timestamp;
    }

    int getGroup() {
        return this.group;
    }

    int getSubCode() {
        return this.subCode;
    }

    RecordCursor createCursor() {
        return new RecordCursor(this);
    }

    String getName() {
        return this.name;
    }

    TlvBlock getAttributes() {
        return this.attributes;
    }

    int getKind() {
        return this.kind;
    }

    void setName(String name) {
        this.name = name;
    }

    void setAttributes(TlvBlock attributes) {
        // Stores a copy, so later edits to the caller's block do not change this record.
        this.attributes = new TlvBlock(attributes);
    }

    void writeTo(PacketWriter out) {
        out.writeString(this.name);
        out.writeUnsignedShort(this.group);
        out.writeUnsignedShort(this.subCode);

        // Mirrors the stream constructor: the kind is the outer tag and the attribute block is its
        // value.
        new Attribute(this.kind, serializeAttributes()).writeTo(out);
    }

    private byte[] serializeAttributes() {
        PacketWriter p = new PacketWriter();
        this.attributes.writeTo(p);

        return p.toByteArray();
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            // The key cycles 10, 102, 107, 113, 72 by position modulo 5; XOR with the same key
            // twice restores a character, so the method undoes itself.
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
