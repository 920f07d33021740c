/*
 * Holds the shared static playback state: the scanned article files, the playlist filtered from
 * them, the current position and the active play mode. refreshPlaylist must run before playlist is
 * indexed. It rescans .ttx files only while needsRescan is set, rebuilds the playlist only while
 * needsDirRefresh is set, and re-aligns currentIndex with the recent article. The review and play
 * entry methods store the activity, set playMode and call startPlayback with a listen mode, which
 * refreshes the list and opens an article through ReaderHelper. playPrevious and playNext step
 * currentIndex with wraparound and open the neighbouring entry.
 */
package app.playback;

import com.cylato.tingting.activityMain.MainActivity;
import com.cylato.tingting.audio.AudioPlayer;

import app.article.parse.AppHelper;
import app.article.parse.ArticleParser;
import app.article.parse.ReaderHelper;
import app.core.AppStorage;
import app.files.FileScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * PlaybackQueue owns the playlist, the current-article index, selection state,
 * and the queuing/preparation of what plays next.
 */
public final class PlaybackQueue {
    /**
     * The last non-null activity given to an entry method. It is reused when a later call passes
     * null, and it is needed for showTip.
     */
    public static MainActivity mainActivity = null;

    /**
     * Articles eligible for playback, filtered from articleFiles by refreshPlaylist. currentIndex
     * points into this list.
     */
    public static ArrayList<String> playlist = new ArrayList<String>();
    /**
     * Absolute paths of every .ttx file found inside the book subdirectories. Refilled only during
     * a rescan.
     */
    public static ArrayList<String> articleFiles = new ArrayList<String>();
    /**
     * Absolute paths of book directories that are not finished. They are used as path prefixes to
     * filter articleFiles.
     */
    public static ArrayList<String> pendingDirs = new ArrayList<String>();
    public static boolean playRequested = false;
    public static HashSet<Integer> selectedIndexes = new HashSet<>();
    /**
     * The scan runs only while this is true and clears it, so new files are picked up only after
     * it is set true again.
     */
    public static boolean needsRescan = true;
    /**
     * Same one-shot rule for rebuilding pendingDirs and playlist.
     */
    public static boolean needsDirRefresh = true;
    /**
     * Number of articles that the last directory refresh put in the playlist, not counting the
     * fallback fill. The entry methods show it in their tips.
     */
    public static int playedCount;
    /**
     * Set to 0, 1, 2, 4 or 9 by the entry methods. Only 9 changes how playPrevious and playNext
     * choose the listen mode.
     */
    public static int playMode = 0;
    public static int currentIndex = 0;
    public static String recentArticle = null;
    /**
     * The path that refreshPlaylist looks for in playlist to set currentIndex.
     */
    public static String currentArticle = null;

    /**
     * The data directory must exist, because listFiles returns null otherwise and both loops would
     * throw.
     */
    public static void refreshPlaylist() {
        if (needsRescan) {
            // 遍历本地文件
            needsRescan = false;
            articleFiles.clear();
            File dataDir = new File(AppStorage.dataSubDir);
            File[] fileList = dataDir.listFiles();
            // Each subdirectory is scanned as a book. Plain files at the top level are ignored.
            for (int q = 0; q < fileList.length; q++) {
                if (!fileList[q].isDirectory()) continue;
                List<File> list = FileScanner.scan(fileList[q]);
                for (int t = 0; t < list.size(); t++) {
                    if (list.get(t).isDirectory()) continue;
                    // The suffix test is case-sensitive, so a file ending in .TTX is skipped.
                    if (!list.get(t).getName().endsWith(".ttx")) continue;
                    String xmlFile = list.get(t).getAbsolutePath();
                    articleFiles.add(xmlFile);
                }
            }
        }
        // 检查活动书籍的文章
        if (needsDirRefresh) {
            needsDirRefresh = false;
            playlist.clear();
            pendingDirs.clear();
            // 动态查询正在活跃的书籍可访问的文件
            File dataDir = new File(AppStorage.dataSubDir);
            File[] fileList = dataDir.listFiles();
            for (int q = 0; q < fileList.length; q++) {
                if (!fileList[q].isDirectory()) continue;
                BookConfig readRecord = ReaderHelper.queryReadRecord(fileList[q].getAbsolutePath());
                // A directory counts as pending when it has no read record or its readState is
                // above zero.
                if (readRecord != null && readRecord.readState <= 0) continue; // 不显示已完成的书
                pendingDirs.add(fileList[q].getAbsolutePath());
            }
            playedCount = 0;
            // 将可访问的文件列入可播放列表
            for (int q = 0; q < articleFiles.size(); q++) {
                //排除非活动文件
                String articlePath = articleFiles.get(q);
                boolean isMatched = false;
                for (int aa = 0; aa < pendingDirs.size(); aa++) {
                    // This is a plain prefix match on paths, so a pending /data/book also matches
                    // /data/book2/a.ttx.
                    if (articlePath.startsWith(pendingDirs.get(aa))) {
                        isMatched = true;
                        // Outside readMode 0, a prefix match is enough. In readMode 0 the article
                        // also needs a non-empty config value, or it is left out. Every branch
                        // breaks on the first matching directory.
                        if (PlaybackControls.readMode != 0) {
                            break;
                        }
                        // 否则继续检查缓存文本
                        String json = AppHelper.getConfigValue(articlePath);
                        if (json != null && json.length() > 0) {
                            break;
                        } else {
                            // 未缓存文本，不添加到播放列表
                            isMatched = false;
                            break;
                        }
                    }
                }
                if (isMatched == false) continue;
                //是活动目录，则列入可播放列表
                playlist.add(articleFiles.get(q));
                playedCount++;
            }
        }
        // 如果活动文章列表为空，使用全部文章作为内容填充
        if (playlist.size() < 1 && articleFiles.size() > 0) {
            for (int q = 0; q < 5 && q < articleFiles.size() && playlist.size() < 6; q++) {
                playlist.add(articleFiles.get(q));
            }
        }
        // 检索最近一次播放的文章
        String xmlFile = AppHelper.getString("recent_article_xml_file");
        // When the stored recent path differs from the cached one, ignoring case, both fields take
        // it. A newly stored recent article therefore replaces the current one.
        if (recentArticle == null || recentArticle.length() < 2 || !(recentArticle.equalsIgnoreCase(xmlFile))) {
            recentArticle = xmlFile;
            currentArticle = recentArticle;
        }
        // 文章路径为空时
        if (currentArticle == null || currentArticle.length() < 2) {
            currentArticle = recentArticle;
        }
        // 查找最近一次播放的文章
        for (int q = 0; q < playlist.size(); q++) {
            if (currentArticle != null && currentArticle.equalsIgnoreCase(playlist.get(q))) {
                currentIndex = q;
            }
        }
        // A negative index wraps to the last entry, and one past a shrunk list starts over.
        if (currentIndex < 0) {
            // With 5 entries, -1 becomes 4 and a stale 7 becomes 0.
            currentIndex = playlist.size() - 1;
        }
        if (currentIndex >= playlist.size()) {
            currentIndex = 0;
        }
    }

    /**
     * Resets the audio tasks and the listen mode, refreshes the list, and opens an article in the
     * paused state. It does nothing while ReaderHelper is loading.
     */
    public static void startPlayback(int listenMode) {
        if (ReaderHelper.loading == true) return;
        try {
            AudioPlayer.resetPlayTasks();
            ReaderHelper.readMode = 0;
            ArticleParser.listenMode = listenMode;
            AudioPlayer.autoPlayIndex = 0;
            refreshPlaylist();
            // With an empty playlist nothing opens, although the audio tasks and modes have
            // already been reset.
            if (playlist.size() > 0) {
                //如果有正在的文章，恢复播放正在的文章
                String p = ArticleParser.currentFilePath;
                if (p != null && p.length() > 0) {
                    p = ArticleParser.currentFilePath;
                } else {
                    p = playlist.get(currentIndex);
                }
                ReaderHelper.openArticle(p, listenMode);
                // Paused is set after opening, and the buttons are then redrawn to match.
                AudioPlayer.paused = true;
                PlaybackControls.updateButtons();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Every entry method follows one pattern: skip while loading, keep the given activity or fall
     * back to the stored one, return if neither exists, set playMode, then start playback.
     */
    public static void reviewArticlesAndWords(MainActivity mainActivityIn) {
        if (ReaderHelper.loading == true) return;
        if (mainActivityIn != null) mainActivity = mainActivityIn;
        if (mainActivity == null) return;
        // Mode 9 makes playPrevious and playNext always open articles with listenMode 2.
        playMode = 9; // 综合复习文章和生词
        startPlayback(2);
        // playedCount is read after startPlayback, so it reflects this refresh.
        mainActivity.showTip("将单次播放文章与单词，您听过的" + playedCount + "篇." + "\n请于文章列表进入文章的刻意练习。");
    }

    public static void playSingleArticle(MainActivity mainActivityIn) {
        if (ReaderHelper.loading == true) return;
        if (mainActivityIn != null) mainActivity = mainActivityIn;
        if (mainActivity == null) return;
        // Here the tip comes before startPlayback, so playedCount may still hold the count from an
        // earlier refresh.
        mainActivity.showTip("将单次播放文章，您听过的" + playedCount + "篇." + "\n请于文章列表进入文章的刻意练习。");
        playMode = 4; // 单次
        startPlayback(4);
    }

    public static void reviewPhrases(MainActivity mainActivityIn) {
        if (ReaderHelper.loading == true) return;
        if (mainActivityIn != null) mainActivity = mainActivityIn;
        if (mainActivity == null) return;
        playMode = 1; // 复习短语
        startPlayback(1);
        mainActivity.showTip("将按短语配置的重复次数，聆听您听过的" + playedCount + "篇文章的短语." + "\n请于文章列表进入文章的刻意练习。");
    }

    public static void reviewSentences(MainActivity mainActivityIn) {
        if (ReaderHelper.loading == true) return;
        if (mainActivityIn != null) mainActivity = mainActivityIn;
        if (mainActivity == null) return;
        playMode = 2; // 复习句子
        startPlayback(2);
        mainActivity.showTip("将要按你配置的重复次数，聆听您听过的" + playedCount + "篇文章的句子." + "\n请于文章列表进入文章的刻意练习。");
    }

    public static void reviewWords(MainActivity mainActivityIn) {
        if (ReaderHelper.loading == true) return;
        if (mainActivityIn != null) mainActivity = mainActivityIn;
        if (mainActivity == null) return;
        playMode = 0;
        startPlayback(0);
        mainActivity.showTip("将按单词配置的重复次数，聆听您听过的" + playedCount + "篇文章的单词." + "\n请于文章列表进入文章的刻意练习。");
    }

    /**
     * Steps back with wraparound and does not refresh the list. With 5 entries, index 0 gives -1,
     * -1 % 5 = -1, then +5 = 4, and 4 % 5 = 4.
     */
    public static void playPrevious() {
        if (ReaderHelper.loading == true) return;
        try {
            AudioPlayer.autoPlayIndex = 0;
            currentIndex--;
            // With an empty playlist the modulo throws ArithmeticException, which the catch
            // prints, so nothing opens.
            currentIndex = currentIndex % playlist.size();
            currentIndex += playlist.size();
            currentIndex = currentIndex % playlist.size();
            if (currentIndex < 0) currentIndex = 0;
            if (currentIndex >= playlist.size()) currentIndex = 0; // 防止越界
            // Otherwise the listen mode of the last started session is reused.
            int mode = ArticleParser.listenMode;
            if (playMode == 9) mode = 2;
            if (currentIndex < playlist.size()) {
                ReaderHelper.openArticle(playlist.get(currentIndex), mode);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Mirrors playPrevious: with 5 entries, index 4 gives 5 and 5 % 5 = 0. Here the loading check
     * sits inside the try.
     */
    public static void playNext() {
        try {
            if (ReaderHelper.loading == true) return;
            AudioPlayer.autoPlayIndex = 0;
            currentIndex++;
            currentIndex = currentIndex % playlist.size();
            currentIndex += playlist.size();
            currentIndex = currentIndex % playlist.size();
            if (currentIndex < 0) currentIndex = 0;
            if (currentIndex >= playlist.size()) currentIndex = 0; // 防止越界
            int mode = ArticleParser.listenMode;
            if (playMode == 9) mode = 2;
            if (currentIndex < playlist.size()) {
                ReaderHelper.openArticle(playlist.get(currentIndex), mode);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
