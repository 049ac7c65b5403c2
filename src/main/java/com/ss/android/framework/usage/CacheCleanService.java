/*
 * Keeps a registry of folder paths and empties them on demand: addPath records a folder, and clean
 * walks a snapshot from getPaths, deleting everything under each folder depth first.
 */
package com.ss.android.framework.usage;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The cache folders that the cache clean job empties. */
public final class CacheCleanService {
    /**
     * Keeps insertion order and drops duplicates; the class lock guards it.
     */
    private static final Set<String> paths = new LinkedHashSet<>();

    private CacheCleanService() {
    }

    public static synchronized void addPath(String path) {
        paths.add(path);
    }

    public static synchronized List<String> getPaths() {
        // The copy lets clean iterate without the lock while addPath keeps running.
        return new ArrayList<>(paths);
    }

    /** Deletes the contents of every registered folder; the folders stay. */
    public static void clean() {
        for (String path : getPaths()) {
            // A missing path or a plain file gives null here and is skipped.
            File[] children = new File(path).listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children go first because a non-empty directory cannot be deleted; the result is
        // ignored.
        file.delete();
    }
}
