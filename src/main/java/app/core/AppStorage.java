/*
 * Holds process-wide static state set up once by initDirectories, which must run before any path
 * field is read, since those fields stay null until then. stopPlayback raises the volatile
 * playbackStopped flag for the playback loop on other threads and stops the audio service.
 * saveRects stores a pair of the remote-control rects under a settings key through
 * AppHelper.putString. The delete helpers remove single article files or whole folder trees.
 */
package app.core;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;

import com.cylato.tingting.application.TTAplication;
import com.cylato.tingting.audio.AudioPlayer;

import java.io.File;

import app.article.parse.AppHelper;

/**
 * Process-wide storage: the application, the data folders, the stop flag and the calibrated
 * remote-control areas.
 */
public final class AppStorage {
    public static Application application;
    public static TTAplication ttApp;

    // 数据目录：d 下每本书一个文件夹，audio 下是各书的音频
    public static String dataDirPath;
    public static String dataSubDir;
    public static String audioDir;
    public static String downloadDir;
    public static String cacheAudioDir;

    /**
     * volatile so that a loop on another thread sees the stop without locking.
     */
    public static volatile boolean playbackStopped = false;
    public static boolean commandAuthorized = false;

    // 遥控器各键的按下区域与抬起区域
    public static final Rect upRect = new Rect();
    public static final Rect upRect2 = new Rect();
    public static final Rect downRect = new Rect();
    public static final Rect downRect2 = new Rect();
    public static final Rect leftRect = new Rect();
    public static final Rect leftRect2 = new Rect();
    public static final Rect rightRect = new Rect();
    public static final Rect rightRect2 = new Rect();
    public static final Rect okRect = new Rect();
    public static final Rect okRect2 = new Rect();
    public static final Rect cameraRect = new Rect();
    public static final Rect cameraRect2 = new Rect();

    /**
     * The article folder d and the audio folder lie side by side, because ArticleParser finds an
     * article's audio three levels above it.
     */
    public static void initDirectories(Application app) {
        application = app;
        ttApp = (TTAplication) app;
        File root = app.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and internal
        // storage is used then.
        if (root == null) {
            root = app.getFilesDir();
        }
        dataDirPath = root.getAbsolutePath();
        dataSubDir = dataDirPath + "/d";
        audioDir = dataDirPath + "/audio";
        downloadDir = dataDirPath + "/download";
        cacheAudioDir = app.getCacheDir().getAbsolutePath() + "/audio";
        // mkdirs does nothing for folders that already exist, so calling this on every start keeps
        // existing data.
        new File(dataSubDir).mkdirs();
        new File(audioDir).mkdirs();
        new File(downloadDir).mkdirs();
        new File(cacheAudioDir).mkdirs();
    }

    /**
     * Ends the auto-play loop and the downloads, then stops the audio service.
     */
    public static void stopPlayback() {
        playbackStopped = true;
        AudioPlayer.paused = false;
        AudioPlayer.resetPlayTasks();
        // Before initDirectories, application is null and only the flags and play tasks are reset.
        if (application != null) {
            application.stopService(new Intent(application, AudioPlayer.class));
        }
    }

    /**
     * Stored as "top,bottom,left,right" of the start area, then of the end area, the form
     * MainActivity reads back.
     */
    public static void saveRects(Rect start, Rect end, String key) {
        // E.g. a start rect with left 10, top 20, right 30 and bottom 40 begins "20,40,10,30".
        AppHelper.putString(key, start.top + "," + start.bottom + "," + start.left + "," + start.right + ","
                + end.top + "," + end.bottom + "," + end.left + "," + end.right);
    }

    public static void deleteRecursively(File file) {
        // listFiles gives null for a plain file, so that file is simply deleted; children go first
        // because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public static void deleteArticleFile(File file) {
        // Deletes one file only; a folder that still has content stays.
        file.delete();
    }
}
