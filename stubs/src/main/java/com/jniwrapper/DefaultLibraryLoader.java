// Stand-in for com.jniwrapper.DefaultLibraryLoader of JNIWrapper (proprietary, not served by any
// registry): keeps the list of folders searched for native libraries.
package com.jniwrapper;

import java.util.ArrayList;
import java.util.List;

public class DefaultLibraryLoader {
    private static final DefaultLibraryLoader instance = new DefaultLibraryLoader();
    private final List<String> paths = new ArrayList<String>();

    public static DefaultLibraryLoader getInstance() {
        return instance;
    }

    public synchronized void addPath(String path) {
        if (!paths.contains(path)) {
            paths.add(path);
        }
    }
}
