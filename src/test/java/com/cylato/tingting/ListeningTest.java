/*
 * Tests the listening flow from the home screen with sample books installed. The listen buttons
 * set play and listen modes, build the playlist from the books not set to skip, and pause the
 * player. The playback bar toggles playback and moves between items and chapters, and the
 * AudioPlayer service thread steps through sentences with their repeat counts until
 * playbackStopped is set. Missing cached sentence audio is fetched from a local server reached
 * through HTTP proxy properties, and the service shows a foreground notification while playing.
 * ShadowMediaPlayer's info provider fixes every clip's length, and waitFor polls for results that
 * come from other threads.
 */
package com.cylato.tingting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.widget.Button;
import android.widget.TextView;

import com.cylato.tingting.activityMain.MainActivity;
import com.cylato.tingting.audio.AudioPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.article.parse.AppHelper;
import app.article.parse.ArticleParser;
import app.article.parse.ReaderHelper;
import app.article.parse.WordData;
import app.core.AppStorage;
import app.download.FileDownloadTask;
import app.playback.PlaybackControls;
import app.playback.PlaybackQueue;
import app.playback2.PlaybackNotifier;
import standin.StandInServer;

public class ListeningTest extends AppTestBase {

    /**
     * Polls up to 100 times at 100 ms, about ten seconds, and idles the main looper each time so
     * that posted work runs. The final assertion makes a timeout fail the test.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The home screen with book B1, and book B2 (a copy of it) set to skip. */
    private static MainActivity homeWithBooks() throws Exception {
        MainActivity home = startHome().get();
        installSampleBook();
        File b2 = new File(AppStorage.dataSubDir, "B2");
        b2.mkdirs();
        Files.copy(new File(AppStorage.dataSubDir, "B1/lesson1.ttx").toPath(), new File(b2, "lesson1.ttx").toPath());
        ReaderHelper.saveReadState(b2.getAbsolutePath(), 0);
        PlaybackControls.readMode = 1;
        // Every clip reports a 50 ms length, so playback moves on quickly.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50, 0));
        return home;
    }

    @Test
    public void listenButtonsSetTheModeBuildThePlaylistAndPlay() throws Exception {
        MainActivity home = homeWithBooks();
        // Buttons and expected {playMode, listenMode} pairs match by index; for example, the
        // article new-word button gives playMode 9 with listenMode 2.
        int[] buttons = {R.id.main_t_1_0_listen_vacabulary, R.id.main_t_1_1_listen_articles, R.id.main_t_2_0_listen_phrase,
                R.id.main_t_2_1_listen_sentence, R.id.main_t_3_0_listen_article_newWord};
        int[][] modes = {{0, 0}, {4, 4}, {1, 1}, {2, 2}, {9, 2}};
        for (int i = 0; i < buttons.length; i++) {
            // paused is cleared before each click, so every assertion proves that click paused the
            // player itself.
            AudioPlayer.paused = false;
            home.findViewById(buttons[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertArrayEquals(modes[i], new int[]{PlaybackQueue.playMode, ArticleParser.listenMode});
            assertTrue(AudioPlayer.paused);
        }
        // Only B1's two lessons are listed because B2 is set to skip.
        assertEquals(2, PlaybackQueue.playlist.size());
        assertTrue(PlaybackQueue.playlist.get(0).endsWith("/B1/lesson1.ttx") && PlaybackQueue.playlist.get(1).endsWith("/B1/lesson2.ttx"));
        assertEquals("lesson1", ((TextView) home.findViewById(R.id.tv_main_activity_controller_book_title_content)).getText().toString());

        // A position past the list, as after a book is finished, starts over at its first article.
        PlaybackQueue.currentIndex = 5;
        ArticleParser.currentFilePath = "";
        // The recent article points into the skipped B2, yet playback starts at B1's first lesson.
        AppHelper.putString("recent_article_xml_file", new File(AppStorage.dataSubDir, "B2/lesson1.ttx").getPath());
        home.findViewById(R.id.main_t_2_1_listen_sentence).performClick();
        assertTrue(ArticleParser.currentFilePath.endsWith("/B1/lesson1.ttx"));
    }

    @Test
    public void wordsWithoutAudioOfTheirOwnPlayTheirLemmaEachTime() throws Exception {
        startHome();
        DownloadsTest.seedWordFiles();
        // walk is asked for again after sing, which checks that each call takes the lemma again
        // rather than keeping the last name.
        for (String lemma : new String[]{"9_walk.mp3", "5_sing.mp3", "9_walk.mp3"}) {
            WordData word = new WordData();
            word.link = ""; // as the article gives a word without an audio attribute
            word.tooltip = lemma;
            AudioPlayer.playSegmentAudio(word, 0, "B1", 1);
            assertEquals(lemma, AudioPlayer.currentTask.currentName);
        }
    }

    @Test
    public void playbackBarStartsStopsAndMovesBetweenItemsAndChapters() throws Exception {
        MainActivity home = homeWithBooks();
        home.findViewById(R.id.main_t_2_1_listen_sentence).performClick();
        Button play = home.findViewById(R.id.btn_main_activity_start_stop);
        // Each click toggles paused as true, false, true, and the button shows "||" when paused is
        // true and ">" otherwise.
        boolean[] playing = {true, false, true};
        for (boolean expected : playing) {
            play.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(expected, AudioPlayer.paused);
            assertEquals(expected ? "||" : ">", play.getText().toString());
        }

        // The chapter buttons move currentFilePath to lesson2 and back to lesson1.
        home.findViewById(R.id.btn_main_activity_play_chapter_next).performClick();
        assertTrue(ArticleParser.currentFilePath.endsWith("lesson2.ttx"));
        home.findViewById(R.id.btn_main_activity_play_pre_chapter_back).performClick();
        assertTrue(ArticleParser.currentFilePath.endsWith("lesson1.ttx"));

        AudioPlayer.runOnce = false;
        home.findViewById(R.id.btn_main_activity_play_next).performClick();
        assertTrue(AudioPlayer.runOnce);
        // Stepping back from autoPlayIndex 3 lands on 1 and clears the selected indexes.
        AudioPlayer.autoPlayIndex = 3;
        PlaybackQueue.selectedIndexes.add(2);
        home.findViewById(R.id.btn_main_activity_play_pre_back).performClick();
        assertEquals(1, AudioPlayer.autoPlayIndex);
        assertTrue(PlaybackQueue.selectedIndexes.isEmpty());

        // A task is started so that the back-a-little button has a completedDuration to change.
        AudioPlayer.startPlayTask("s_B1_lesson1_0_1.mp3", 1, 0);
        long end = AudioPlayer.currentTask.completedDuration;
        home.findViewById(R.id.btn_main_activity_play_back_little_more).performClick();
        assertTrue(AudioPlayer.currentTask.completedDuration != end);

        Button sequence = home.findViewById(R.id.btn_main_activity_sequence_mode);
        // One click on the sequence button requests playback and changes its label. playRequested
        // is static, so it is reset at the end.
        assertEquals("全部播放", sequence.getText().toString());
        sequence.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PlaybackQueue.playRequested);
        assertEquals("单节循环", sequence.getText().toString());
        PlaybackQueue.playRequested = false;
    }

    @Test
    public void serviceStepsThroughItemsWithTheirRepeatCountsUntilStopped() throws Exception {
        MainActivity home = homeWithBooks();
        // 5000 ms clips keep the first item playing while it is checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        home.findViewById(R.id.main_t_2_1_listen_sentence).performClick();
        // Sentence 0 gets a repeat time of 0, so the first task is sentence 1. With phraseCount 3,
        // that task shows repeatCount 2.
        ArticleParser.sentenceDrawables.get("s_B1_lesson1_0_0.mp3").repeatTime = 0;
        ArticleParser.phraseCount = 3;
        // The service's thread starts playing only once the counts above are set.
        Robolectric.buildService(AudioPlayer.class).create().startCommand(0, 1);
        waitFor(() -> AudioPlayer.currentTask != null && AudioPlayer.currentTask.currentName.length() > 0);
        assertEquals("s_B1_lesson1_0_1.mp3", AudioPlayer.currentTask.currentName);
        assertEquals(2, AudioPlayer.currentTask.repeatCount);

        // Shorter clips and a single count, after resetPlayTasks, let the thread run through to
        // lesson2. playbackStopped then ends it within the join's two seconds.
        ArticleParser.phraseCount = 1;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50, 0));
        AudioPlayer.resetPlayTasks();
        waitFor(() -> ArticleParser.currentFilePath.endsWith("lesson2.ttx"));
        AppStorage.playbackStopped = true;
        AudioPlayer.autoPlayThread.join(2000);
        assertFalse(AudioPlayer.autoPlayThread.isAlive());
        // phraseCount is static and is set back to 0 for later tests.
        ArticleParser.phraseCount = 0;
    }

    @Test
    public void sentenceMediaMissingFromTheCacheComesFromTheServer() throws Exception {
        startHome();
        // The server listens on a free port and serves the stub files. The proxy properties send
        // HTTP requests to it and are cleared in the finally block so that later tests are not
        // routed there.
        StandInServer server = StandInServer.start(0, new File("stubs/server/files"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            File cached = new File(AppStorage.cacheAudioDir, "B1/media/lesson1_0.mp3");
            FileDownloadTask.startDownload(cached.getAbsolutePath(), true);
            waitFor(cached::exists);
            // The downloaded file must match the served stub byte for byte.
            assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/B1/media/lesson1_0.mp3").toPath()), Files.readAllBytes(cached.toPath()));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop();
        }
    }

    @Test
    public void notificationShowsWhilePlaying() throws Exception {
        MainActivity home = homeWithBooks();
        // The service is created and started before the listen click; the notification it then
        // shows reads "正在播放".
        AudioPlayer service = Robolectric.buildService(AudioPlayer.class).create().startCommand(0, 1).get();
        home.findViewById(R.id.main_t_2_1_listen_sentence).performClick();
        PlaybackNotifier.showForegroundNotification(service);
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("正在播放", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
