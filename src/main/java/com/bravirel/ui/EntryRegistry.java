package com.bravirel.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries the path settings list, one registry.
 */
public class EntryRegistry {
    private static final EntryRegistry instance = new EntryRegistry();
    private final List entries = new ArrayList();

    public static EntryRegistry getInstance() {
        return instance;
    }

    public List getEntries() {
        return entries;
    }
}
