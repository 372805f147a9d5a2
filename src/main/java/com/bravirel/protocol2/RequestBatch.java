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
            records.add(new Record2((Record2) it.next()));
        }
    }

    void add(Record2 record) {
        records.add(record);
    }

    void addRecords(Record2[] list) {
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
    Record2[][] split(RequestBatch previous) {
        List added = new ArrayList();
        List changed = new ArrayList();
        List removed = new ArrayList(previous.records);
        for (Iterator it = records.iterator(); it.hasNext();) {
            Record2 record = (Record2) it.next();
            Record2 old = find(removed, record);
            if (old == null) {
                added.add(record);
            } else {
                removed.remove(old);
                if (!old.matches(record)) {
                    changed.add(record);
                }
            }
        }
        return new Record2[][] {
                (Record2[]) added.toArray(new Record2[0]),
                (Record2[]) changed.toArray(new Record2[0]),
                (Record2[]) removed.toArray(new Record2[0]) };
    }

    private static Record2 find(List list, Record2 record) {
        for (Iterator it = list.iterator(); it.hasNext();) {
            Record2 r = (Record2) it.next();
            if (r.getGroup() == record.getGroup() && r.getSubCode() == record.getSubCode()
                    && r.getKind() == record.getKind()) {
                return r;
            }
        }
        return null;
    }
}
