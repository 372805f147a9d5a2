// Stand-in for AccGroup of the AOL client SDK com.aol.acc (not served by any registry), written
// from the first commit's callers: a named group of buddies in an account's buddy list.
package com.aol.acc;

import java.util.ArrayList;
import java.util.List;

public class AccGroup {
    private final AccBuddyList list;
    private final List<AccUser> buddies = new ArrayList<AccUser>();
    private String name;

    AccGroup(AccBuddyList list, String name) {
        this.list = list;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public synchronized AccUser getBuddyByName(String screenName) throws AccException {
        for (AccUser buddy : buddies) {
            if (AccSession.key(buddy.getName()).equals(AccSession.key(screenName))) {
                return buddy;
            }
        }
        throw new AccException(AccResult.ACC_E_NOT_FOUND);
    }

    public synchronized int getBuddyCount() {
        return buddies.size();
    }

    public synchronized AccUser getBuddyByIndex(int index) throws AccException {
        if (index < 0 || index >= buddies.size()) {
            throw new AccException(AccResult.ACC_E_NOT_FOUND);
        }
        return buddies.get(index);
    }

    public synchronized int getBuddyPosition(AccUser buddy) {
        return buddies.indexOf(buddy);
    }

    public synchronized void insertBuddy(String screenName, int position) {
        final AccSession session = list.session;
        final AccUser buddy = new AccUser(session, screenName);
        buddies.add(position < 0 ? buddies.size() : position, buddy);
        final int id = AccSession.nextRequestId();
        session.fire(new AccSession.Event() {
            public void send(AccEvents l) {
                l.OnBuddyAdded(session, AccGroup.this, buddy, id, AccResult.ACC_S_OK);
            }
        });
    }

    public synchronized void removeBuddy(int position) throws AccException {
        if (position < 0 || position >= buddies.size()) {
            throw new AccException(AccResult.ACC_E_NOT_FOUND);
        }
        final AccSession session = list.session;
        final AccUser buddy = buddies.remove(position);
        session.fire(new AccSession.Event() {
            public void send(AccEvents l) {
                l.OnBuddyRemoved(session, AccGroup.this, buddy, AccResult.ACC_S_OK);
            }
        });
    }
}
