/*
 * Accepts file names ending in .tta, matched case-sensitively; FileListAdapter uses it to list
 * audio files.
 */
package app.article.ui;

import java.io.File;
import java.io.FilenameFilter;

public final class TtaFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String filename) {
        return filename.endsWith(".tta");
    }
}
