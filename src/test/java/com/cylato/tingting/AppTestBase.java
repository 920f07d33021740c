/*
 * Base class for the app's Robolectric tests. @Before resets the app's cross-screen statics and
 * @After winds down the auto-play thread and the download timer. Static helpers start the home
 * screen, import B1, open an article and tap a drawn word, idling the main looper after acting so
 * posted UI work has run before a test asserts.
 */
package com.cylato.tingting;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.cylato.tingting.activityArticle.ArticleActivity;
import com.cylato.tingting.activityMain.MainActivity;
import com.cylato.tingting.audio.AudioPlayer;
import com.cylato.tingting.audio.TingTingBroadcastReceiver;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.article.parse.AppHelper;
import app.article.parse.ArticleParser;
import app.article.parse.ReaderHelper;
import app.article.parse.Styles;
import app.article.parse.WordSlot;
import app.database.DatabaseHelper;
import app.core.AppStorage;
import app.download.DownloadManager;
import app.playback.PlaybackControls;
import app.playback.PlaybackQueue;

/**
 * Each test gets a fresh Application from Robolectric, but the app keeps process-wide statics; the
 * ones tied to the old Application (database handle, download timer) are dropped between tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    @Before
    public void freshProcessState() {
        // Both references are cleared; keeping either would reach the previous test's Application.
        DatabaseHelper.instance = null;
        ReaderHelper.db = null;
        ArticleParser.currentFilePath = "";
        // The queue starts empty, at index 0, with no current or recent article and both needs
        // flags true.
        PlaybackQueue.playlist.clear();
        PlaybackQueue.articleFiles.clear();
        PlaybackQueue.needsRescan = true;
        PlaybackQueue.needsDirRefresh = true;
        PlaybackQueue.currentIndex = 0;
        PlaybackQueue.currentArticle = null;
        PlaybackQueue.recentArticle = null;
        PlaybackControls.running = true;
        AudioPlayer.playTasks.clear();
        TingTingBroadcastReceiver.instance = null;
        AudioPlayer.currentTask = null;
        // The host's part of playing audio: Robolectric's MediaPlayer needs to know each source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void stopTimer() throws Exception {
        // playbackStopped is true only while waiting up to 2 s for the auto-play thread, so a
        // thread that does not end cannot hang the suite, and the next test starts with the flag
        // false.
        AppStorage.playbackStopped = true;
        if (AudioPlayer.autoPlayThread != null) {
            AudioPlayer.autoPlayThread.join(2000);
        }
        AppStorage.playbackStopped = false;
        AudioPlayer.paused = false;
        // cancel stops the timer's scheduled tasks; nulling the field lets later code see there is
        // no timer.
        if (DownloadManager.timer != null) {
            DownloadManager.timer.cancel();
            DownloadManager.timer = null;
        }
    }

    protected static ActivityController<MainActivity> startHome() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** Imports the stand-in server's sample book B1 through the app's own .ttd import. */
    protected static void installSampleBook() {
        // The relative path is resolved against the test's working directory here, so openTtd
        // receives an absolute one.
        AppHelper.openTtd(new File("stubs/server/files/books/B1.ttd").getAbsolutePath());
    }

    protected static String lesson1() {
        // Where openTtd puts B1's lesson1, under AppStorage.dataSubDir.
        return AppStorage.dataSubDir + "/B1/lesson1.ttx";
    }

    /** Starts the app, imports the sample book and opens its lesson1. */
    protected static ArticleActivity openSampleLesson1() {
        // The order matters: the lesson path exists only after the import.
        startHome();
        installSampleBook();
        return openArticle(lesson1());
    }

    protected static ArticleActivity openArticle(String path) {
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, new Intent().putExtra("fileName", path)).setup().get();
        ShadowLooper.idleMainLooper();
        return article;
    }

    protected static WordSlot word(String text) {
        // The first slot whose word equals text wins; a word not in ArticleParser.wordItems fails
        // the test with the word as the message.
        for (WordSlot slot : ArticleParser.wordItems) {
            if (slot.info.word.equals(text)) return slot;
        }
        throw new AssertionError(text);
    }

    /** Taps the word as a finger does and returns the latest dialog, which the tap may have opened. */
    protected static Dialog tap(ArticleActivity article, String text) throws Exception {
        WordSlot slot = word(text);
        View view = article.findViewById(R.id.article_view);
        // The tap lands 5 px right of the word's origin and 10 px above it, less Styles.drawCount;
        // e.g. origin (100, 300) with drawCount 0 taps (105, 290).
        float x = slot.wordOrigin.x + 5;
        float y = slot.wordOrigin.y - 10 - Styles.drawCount;
        // DOWN then UP at one point, 50 ms apart, with no movement between them, so the touch
        // reads as a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // The sleep gives work on other threads, such as a Timer task, time to run before idling
        // executes what was posted to the main looper.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // This can be a dialog from an earlier step when the tap opened none, so callers check
        // what they get.
        return ShadowDialog.getLatestDialog();
    }

    /** Writes what the view shows to target/&lt;name&gt;.png, to be looked at. */
    protected static void screenshot(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
