/*
 * Extends the base table builder with three registries that capture record kinds 14, 3 and 2 while
 * a batch is parsed. During build the base loop calls handleRecord for each record, which files
 * matching records into the registries. collectNodes and toResult then add the registry contents
 * to the size measurement and to the output batch. The registries are created once in the
 * constructor and emptied at the start of each build, so one instance can be rebuilt from
 * successive batches.
 */
package com.bravirel.protocol2;

import java.util.List;

public class FullTableBuilder extends TableBuilder {
    private EntryRegistry primary;

    private ChannelRegistry secondary;

    private HandleRegistry tertiary;

    FullTableBuilder() {
        this.primary = new EntryRegistry(this);
        this.secondary = new ChannelRegistry(this);
        this.tertiary = new HandleRegistry(this);
    }

    public EntryRegistry getPrimary() {
        return this.primary;
    }

    public ChannelRegistry getSecondary() {
        return this.secondary;
    }

    public HandleRegistry getTertiary() {
        return this.tertiary;
    }

    public String toString() {
        return new StringBuffer().append(decode("")).append(getRoot()).append(decode("")).append(this.primary)
                .append(decode("")).append(this.secondary).append(decode("")).append(this.tertiary).append("")
                .toString();
    }

    /**
     * Extends the base list, so computeSize measures the root and extension plus every entry held
     * by the three registries.
     */
    List collectNodes() {
        List result = super.collectNodes();

        result.addAll(this.primary.listEntries());
        result.addAll(this.secondary.listChannels());
        result.addAll(this.tertiary.getAll());

        return result;
    }

    /**
     * A kind 14, 3 or 2 record is stored only when its group is 0 and its sub-code is non-zero;
     * otherwise it is still reported as handled, so it is dropped rather than kept as an extra
     * record. Any other kind goes to the base handling.
     */
    boolean handleRecord(SsiRecord record) {
        switch (record.getKind()) {
            case 14:
                if (record.getGroup() != 0) {
                    break;
                }

                if (record.getSubCode() == 0) {
                    break;
                }

                this.primary.put(new PrimaryEntry(this, record));

                break;
            case 3:
                if (record.getGroup() != 0) {
                    break;
                }

                if (record.getSubCode() == 0) {
                    break;
                }

                this.secondary.put(new SecondaryEntry(this, record));

                break;
            case 2:
                if (record.getGroup() != 0) {
                    break;
                }

                if (record.getSubCode() == 0) {
                    break;
                }

                this.tertiary.add(new Handle(this, record));

                break;
            default:
                return super.handleRecord(record);
        }

        return true;
    }

    void build(RequestBatch payload) {
        // The registries must be empty before super.build, because the base loop refills them
        // through handleRecord and then sizes them through collectNodes.
        this.primary.clear();
        this.secondary.clear();
        this.tertiary.clear();

        super.build(payload);
    }

    RequestBatch toResult() {
        RequestBatch result = super.toResult();

        // Registry records follow the base output, which already ends with the unhandled extra
        // records.
        result.addRecords((SsiRecord[]) this.primary.listEntries().toArray(new SsiRecord[0]));

        result.addRecords((SsiRecord[]) this.secondary.listChannels().toArray(new SsiRecord[0]));

        result.addRecords((SsiRecord[]) this.tertiary.getAll().toArray(new SsiRecord[0]));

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
                    key = 113;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
