/*
 * Variant of the table builder that files group-0 records of kind 3 into a DenyRegistry and of
 * kind 2 into a GroupRegistry. Both registries are emptied before the base build runs, filled as
 * the base loop calls handleRecord, and appended after the base output in toResult.
 */
package com.bravirel.protocol2;

import java.util.ArrayList;
import java.util.List;

public class IndexedTableBuilder extends TableBuilder {
    private DenyRegistry primary;

    private GroupRegistry secondary;

    IndexedTableBuilder() {
        this.primary = new DenyRegistry(this);
        this.secondary = new GroupRegistry(this);
    }

    public DenyRegistry getPrimary() {
        return this.primary;
    }

    public GroupRegistry getSecondary() {
        return this.secondary;
    }

    public String toString() {
        return new StringBuffer().append(decode("")).append(getRoot()).append(decode("")).append(this.primary)
                .append(decode("")).append(this.secondary).append("").toString();
    }

    /**
     * Unlike the base method, this list leaves out the root and extension, so computeSize measures
     * only the contents of the two registries.
     */
    List collectNodes() {
        List result = new ArrayList(10);

        result.addAll(this.primary.list());
        result.addAll(this.secondary.list());

        return result;
    }

    /**
     * Kind 3 and kind 2 records with group 0 and a non-zero sub-code become registry entries;
     * other records of these kinds are consumed and discarded, and all remaining kinds use the
     * base rules.
     */
    boolean handleRecord(SsiRecord record) {
        switch (record.getKind()) {
            case 3:
                if (record.getGroup() != 0) {
                    break;
                }

                if (record.getSubCode() == 0) {
                    break;
                }

                this.primary.put(new Channel(this, record));

                break;
            case 2:
                if (record.getGroup() != 0) {
                    break;
                }

                if (record.getSubCode() == 0) {
                    break;
                }

                this.secondary.put(new Group(this, record));

                break;
            default:
                return super.handleRecord(record);
        }

        return true;
    }

    void build(RequestBatch payload) {
        // Clearing first matters because super.build both fills these registries and measures
        // them.
        this.primary.clear();
        this.secondary.clear();

        super.build(payload);
    }

    RequestBatch toResult() {
        RequestBatch result = super.toResult();

        // DenyRegistry records are added after the base output, followed by GroupRegistry records.
        result.addRecords((SsiRecord[]) this.primary.list().toArray(new SsiRecord[0]));
        result.addRecords((SsiRecord[]) this.secondary.list().toArray(new SsiRecord[0]));

        return result;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
