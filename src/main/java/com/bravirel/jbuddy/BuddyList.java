package com.bravirel.jbuddy;

import java.util.Enumeration;

/**
 * The buddy list of a session: named groups of buddies.
 */
public interface BuddyList {
    public Enumeration getGroupNames();

    /** The buddies (IBuddy) of a group. */
    public Enumeration getBuddies(String group);

    /** The names of the groups that hold the buddy. */
    public Enumeration getGroupsOf(String name);

    public IBuddy getBuddy(String group, String name);

    public void addGroup(String group) throws Exception;
}
