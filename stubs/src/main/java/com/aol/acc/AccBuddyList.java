// Stand-in for AccBuddyList of the AOL client SDK com.aol.acc (not served by any registry), written
// from the first commit's callers: the groups of an account's buddy list, kept on the service.
package com.aol.acc;

import java.util.ArrayList;
import java.util.List;

public class AccBuddyList {
    final List<AccGroup> groups = new ArrayList<AccGroup>();
    AccSession session;

    public synchronized AccGroup getGroupByName(String name) throws AccException {
        for (AccGroup group : groups) {
            if (group.getName().equalsIgnoreCase(name)) {
                return group;
            }
        }
        throw new AccException(AccResult.ACC_E_NOT_FOUND);
    }

    public synchronized int getGroupCount() {
        return groups.size();
    }

    public synchronized AccGroup getGroupByIndex(int index) throws AccException {
        if (index < 0 || index >= groups.size()) {
            throw new AccException(AccResult.ACC_E_NOT_FOUND);
        }
        return groups.get(index);
    }

    public synchronized int getGroupPosition(AccGroup group) {
        return groups.indexOf(group);
    }

    public synchronized AccGroup insertGroup(String name, int position) {
        final AccGroup group = new AccGroup(this, name);
        groups.add(position < 0 ? groups.size() : position, group);
        final int id = AccSession.nextRequestId();
        session.fire(new AccSession.Event() {
            public void send(AccEvents l) {
                l.OnGroupAdded(session, group, id, AccResult.ACC_S_OK);
            }
        });
        return group;
    }

    public synchronized void removeGroup(int position) throws AccException {
        if (position < 0 || position >= groups.size()) {
            throw new AccException(AccResult.ACC_E_NOT_FOUND);
        }
        final AccGroup group = groups.remove(position);
        session.fire(new AccSession.Event() {
            public void send(AccEvents l) {
                l.OnGroupRemoved(session, group, AccResult.ACC_S_OK);
            }
        });
    }
}
