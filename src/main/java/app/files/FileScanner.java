/*
 * Returns one folder's entries in File's natural order, as a new list the caller may change.
 */
package app.files;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists one folder level, folders included.
 */
public final class FileScanner {
    /**
     * The entries of dir sorted by name, or null when dir is not a folder or cannot be read.
     */
    public static List<File> scan(File dir) {
        File[] entries = dir.listFiles();
        if (entries == null) {
            return null;
        }
        // File.compareTo compares path names, case-sensitively on Android, so "B" sorts before
        // "a".
        Arrays.sort(entries);
        // A new ArrayList rather than the fixed-size asList view, so callers can add and remove
        // entries.
        return new ArrayList<>(Arrays.asList(entries));
    }
}
