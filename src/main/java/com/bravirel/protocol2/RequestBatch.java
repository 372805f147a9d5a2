/*
 * Holds an ordered list of buddy-list records and diffs two such lists. The copy constructor wraps
 * each record in a new SsiRecord, whose attribute block is copied as well, so editing the copy
 * leaves the source's records as they were. split pairs records by group, item id and kind, then
 * sorts them into added, changed and removed.
 */
package com.bravirel.protocol2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The buddy-list records of one state of the list.
 */
class RequestBatch {
    private final List records = new ArrayList();

    RequestBatch() {
    }

    RequestBatch(RequestBatch other) {
        Iterator it = other.iterator();
        while (it.hasNext()) {
            records.add(new SsiRecord((SsiRecord) it.next()));
        }
    }

    void add(SsiRecord record) {
        records.add(record);
    }

    void addRecords(SsiRecord[] list) {
        for (int i = 0; i < list.length; i++) {
            records.add(list[i]);
        }
    }

    Iterator iterator() {
        return records.iterator();
    }

    /**
     * Compares this state with the previous one: the records to add, the records
     * changed and the records to delete (in that order).
     */
    SsiRecord[][] split(RequestBatch previous) {
        List added = new ArrayList();
        List changed = new ArrayList();
        // Starts with every previous record; each one paired below is taken out, so whatever is
        // left at the end is the removed set.
        List removed = new ArrayList(previous.records);
        for (Iterator it = records.iterator(); it.hasNext();) {
            SsiRecord record = (SsiRecord) it.next();
            // Pairing uses group, item id and kind only; name and attributes are left to matches,
            // so a renamed record shows up as a change rather than as a delete plus an add.
            SsiRecord old = find(removed, record);
            if (old == null) {
                added.add(record);
            } else {
                // Taking the pair out stops a second current record with the same key from
                // matching it again; that second one counts as added. Example: previous holds
                // (group 1, item 5, kind 0) named a, current holds the same key named b, giving
                // added [], changed [b], removed [].
                removed.remove(old);
                if (!old.matches(record)) {
                    changed.add(record);
                }
            }
        }
        return new SsiRecord[][] {
                (SsiRecord[]) added.toArray(new SsiRecord[0]),
                (SsiRecord[]) changed.toArray(new SsiRecord[0]),
                (SsiRecord[]) removed.toArray(new SsiRecord[0]) };
    }

    /**
     * Linear search that returns the first record with the same group, item id and kind, or null
     * when there is none.
     */
    private static SsiRecord find(List list, SsiRecord record) {
        for (Iterator it = list.iterator(); it.hasNext();) {
            SsiRecord r = (SsiRecord) it.next();
            if (r.getGroup() == record.getGroup() && r.getSubCode() == record.getSubCode()
                    && r.getKind() == record.getKind()) {
                return r;
            }
        }
        return null;
    }
}
