/*
 * Answers buddy-list questions by taking a fresh snapshot on every call. read() submits a
 * BuddyTask to RequestPump that copies each group of the session's AccBuddyList into a Vector: the
 * group name comes first and the buddy names follow. The query methods then scan that snapshot,
 * matching group names case-insensitively and buddy names after client.toSimpleName. addGroup goes
 * through the same pump but changes the list instead of reading it.
 */
package com.bravirel.jbuddy.buddyaction;

import com.aol.acc.AccBuddyList;
import com.aol.acc.AccException;
import com.aol.acc.AccGroup;
import com.bravirel.jbuddy.BuddyList;
import com.bravirel.jbuddy.IBuddy;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The buddy list of a client's session as the SDK keeps it, read through the pump thread. Read
 * while the session is offline it is empty.
 */
class ClientBuddyList implements BuddyList {
    /**
     * Supplies the logger and toSimpleName, and is handed to each BuddyTask.
     */
    private final Client client;

    ClientBuddyList(Client client) {
        this.client = client;
    }

    /** A buddy of a group of the list. */
    static class Buddy implements IBuddy {
        private final String name;
        private final String group;

        Buddy(String name, String group) {
            this.name = name;
            this.group = group;
        }

        public String getLabel() {
            return name;
        }

        public String getNickname() {
            // The record keeps only the SDK's buddy name, so it never gives a nickname.
            return null;
        }

        public String getGroup() {
            return group;
        }

        public String toString() {
            return name;
        }
    }

    /** Reads the list on the pump thread: each group's name, then its buddies' names. */
    private Vector read() {
        // The task fills this vector. If submit fails, the failure is only logged at debug level,
        // and whatever groups were already added, possibly none, are returned.
        final Vector groups = new Vector();
        try {
            RequestPump.submit(new BuddyTask(client) {
                public boolean run() throws Exception {
                    AccBuddyList list = accSession.getBuddyList();
                    for (int i = 0; i < list.getGroupCount(); ++i) {
                        AccGroup group = list.getGroupByIndex(i);
                        Vector names = new Vector();
                        names.add(group.getName());
                        for (int j = 0; j < group.getBuddyCount(); ++j) {
                            names.add(group.getBuddyByIndex(j).getName());
                        }
                        groups.add(names);
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            client.getLogger().logDebug(e);
        }
        return groups;
    }

    public Enumeration getGroupNames() {
        Vector names = new Vector();
        for (Enumeration en = read().elements(); en.hasMoreElements(); ) {
            names.add(((Vector) en.nextElement()).get(0));
        }
        return names.elements();
    }

    public Enumeration getBuddies(String group) {
        Vector buddies = new Vector();
        for (Enumeration en = read().elements(); en.hasMoreElements(); ) {
            Vector names = (Vector) en.nextElement();
            // A null group never matches, so the result is empty. The records carry the stored
            // group name: getBuddies("friends") on a group "Friends" holding alice and bob yields
            // alice and bob, each in group "Friends".
            if (((String) names.get(0)).equalsIgnoreCase(group)) {
                for (int i = 1; i < names.size(); ++i) {
                    buddies.add(new Buddy((String) names.get(i), (String) names.get(0)));
                }
            }
        }
        return buddies.elements();
    }

    public Enumeration getGroupsOf(String name) {
        Vector groups = new Vector();
        for (Enumeration en = read().elements(); en.hasMoreElements(); ) {
            Vector names = (Vector) en.nextElement();
            // The loop has no break, so a group that holds the name twice is listed twice.
            for (int i = 1; i < names.size(); ++i) {
                if (client.toSimpleName((String) names.get(i)).equals(client.toSimpleName(name))) {
                    groups.add(names.get(0));
                }
            }
        }
        return groups.elements();
    }

    public IBuddy getBuddy(String group, String name) {
        for (Enumeration en = getBuddies(group); en.hasMoreElements(); ) {
            IBuddy buddy = (IBuddy) en.nextElement();
            // Returns the first buddy of the group whose simple name equals the simple name asked
            // for, or null when none does.
            if (client.toSimpleName(buddy.getLabel()).equals(client.toSimpleName(name))) {
                return buddy;
            }
        }
        return null;
    }

    public void addGroup(final String group) throws Exception {
        RequestPump.submit(new BuddyTask(client) {
            public boolean run() throws Exception {
                AccBuddyList list = accSession.getBuddyList();
                try {
                    // The task treats an AccException from the lookup as a missing group and only
                    // then inserts it, so adding an existing group leaves the list as it is. Other
                    // exceptions, and failures of submit itself, reach the caller.
                    list.getGroupByName(group);
                } catch (AccException e) {
                    list.insertGroup(group, -1);
                }
                return true;
            }
        });
    }
}
