package com.bravirel.jbuddy;

/**
 * A session whose buddy list is kept by a directory (mode 60): some groups are locked, and
 * entries are added to the directory by name.
 */
public interface ContactSession extends Session {
    public void addEntry(String entry) throws Exception;

    public boolean isLockedGroup(String group);
}
