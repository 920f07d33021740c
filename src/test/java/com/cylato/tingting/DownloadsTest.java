/*
 * Download tests that start a StandInServer serving stubs/server and route the app's plain HTTP
 * through it by setting the JVM proxy properties. DownloadManager keeps its queues, flags,
 * executor and timer in static fields, so each test first resets them and afterwards cancels the
 * timer, clears the proxy settings and stops the server. The tests cover a range resume of a
 * partial .tmp file, the list of books on offer, queuing from the download screen, the join of
 * downloaded parts, seeding from the assets, and the periodic fetch of missing files. Where a test
 * has to control the order of steps it cancels the timer and runs PeriodicTask ticks itself.
 */
package com.cylato.tingting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.cylato.tingting.activityArticlelist.ArticleListActivity;
import com.cylato.tingting.activityMain.MainActivity;
import com.cylato.tingting.downloadList.DownLoadActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.article.parse.AppHelper;
import app.article.parse.ReaderHelper;
import app.core.AppStorage;
import app.download.DownloadItem;
import app.download.DownloadManager;
import app.download.FileDownloadTask;
import app.download.PeriodicTask;
import standin.StandInServer;

/** The downloads against the stand-in server (stubs/server), reached through the JVM's proxy settings. */
public class DownloadsTest extends AppTestBase {
    /**
     * This path is relative to the working directory the tests run in; it holds the files the
     * server answers with and the copies they are compared against.
     */
    static final File FILES = new File("stubs/server/files");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    StandInServer server;

    @Before
    public void freshDownloadState() {
        // These static fields survive from earlier tests, so every queue is emptied and the flags
        // and counters are set to an idle state with autoDownload on.
        DownloadManager.pendingItems.clear();
        DownloadManager.waitingItems.clear();
        DownloadManager.queuedItems.clear();
        DownloadManager.statusByHost.clear();
        DownloadManager.autoDownload = true;
        DownloadManager.busy = false;
        DownloadManager.completed = false;
        DownloadManager.executor = null;
        DownloadManager.activeTasks = 0;
        DownloadManager.finishedTasks = 0;
        AppStorage.playbackStopped = false;
    }

    @After
    public void stopServer() {
        // The timer field is only set by tests that start home, so it can be null here.
        if (DownloadManager.timer != null) {
            DownloadManager.timer.cancel();
        }
        // The proxy properties are cleared so that HTTP calls made by later tests are not sent to
        // a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    void serve(File root) throws Exception {
        // start is given 0 and the actual port is read back from server.port() to set the proxy
        // port.
        server = StandInServer.start(0, root);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 s in all, and idles the main looper each round so
     * that callbacks posted by download threads run. A last check fails the test with the name of
     * what it waited for.
     */
    static void waitFor(String what, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        if (!done.getAsBoolean()) {
            fail("timed out waiting for " + what);
        }
    }

    /** The shared word files the assets would seed, so that a tick has only the book to fetch. */
    static void seedWordFiles() throws Exception {
        for (File f : FILES.listFiles(File::isFile)) {
            // Files.copy without REPLACE_EXISTING throws if a file is already there, so this must
            // run before anything writes those names.
            Files.copy(f.toPath(), new File(AppStorage.audioDir, f.getName()).toPath());
        }
    }

    static boolean same(File a, File b) throws Exception {
        // Returns false when b is missing, and otherwise compares the two files' full contents
        // byte for byte.
        return b.isFile() && Arrays.equals(Files.readAllBytes(a.toPath()), Files.readAllBytes(b.toPath()));
    }

    @Test
    public void sentenceAudioResumesItsTmpFromTheServersRangeAnswer() throws Exception {
        serve(FILES);
        AppStorage.initDirectories(RuntimeEnvironment.getApplication());
        File served = new File(FILES, "B1/media/lesson1_0.mp3");
        File target = new File(AppStorage.cacheAudioDir, "B1/media/lesson1_0.mp3");
        target.getParentFile().mkdirs();
        // The first 100 bytes of the served file are written as a .tmp file, as though an earlier
        // download had stopped there. The download is then expected to ask for "bytes=100-" and to
        // receive a 206 answer.
        Files.write(new File(target + ".tmp").toPath(), Arrays.copyOf(Files.readAllBytes(served.toPath()), 100));

        FileDownloadTask.startDownload(target.getPath(), true);
        waitFor("the sentence audio", () -> target.exists());
        assertTrue(same(served, target));
        // Once the complete file is in place, the partial .tmp file must be gone.
        assertFalse(new File(target + ".tmp").exists());
        assertTrue(server.requests().toString(), server.requests().get(0).matches(
                "GET /manager/ttv_download.jsp\\?file_name=%2FB1%2Fmedia%2Flesson1_0.mp3&mobile_code=\\d+&skey=\\w+&timestamp=\\d+ \\[bytes=100-\\] -> 206"));
    }

    @Test
    public void startUpListOffersTheServersBooksNotInDownloadList() throws Exception {
        File books = tmp.newFolder("books");
        // The server offers B1 and B2 from the same bytes, but B1 is already saved in
        // download_list, so only B2 may be offered.
        Files.copy(new File(FILES, "books/B1.ttd").toPath(), new File(books, "B1.ttd").toPath());
        Files.copy(new File(FILES, "books/B1.ttd").toPath(), new File(books, "B2.ttd").toPath());
        serve(tmp.getRoot());
        AppStorage.initDirectories(RuntimeEnvironment.getApplication());
        ReaderHelper.createTables();
        DownloadItem chosen = new DownloadItem();
        chosen.relativePath = "B1";
        chosen.fileName = "Sample Book 1";
        chosen.mirrors = "";
        chosen.version = "1";
        // Status 2 is the state the other tests here check for a finished book.
        chosen.status = 2;
        ReaderHelper.saveDownload(chosen);

        startHome();
        waitFor("the server's list", () -> !DownloadManager.waitingItems.isEmpty());
        assertEquals(Collections.singleton("B2"), DownloadManager.waitingItems.keySet());
        DownloadItem offered = DownloadManager.waitingItems.get("B2");
        assertEquals("Sample Book 1", offered.fileName);
        // The offered length must equal the size of the served file. The mirrors field is a
        // comma-separated list of the two request forms.
        assertEquals(new File(books, "B2.ttd").length(), offered.totalLength);
        assertEquals(0, offered.mode);
        assertEquals(0, offered.status);
        assertEquals("http://server.example/manager/ttv_download.jsp?file_name=books%2FB2.ttd&mobile_code=,http://server.example/books/B2.ttd",
                offered.mirrors);
    }

    @Test
    public void downloadScreenQueuesAnOfferedBookThatTheTimerFetchesAndImports() throws Exception {
        serve(FILES);
        MainActivity home = startHome().get();
        seedWordFiles();
        home.findViewById(R.id.main_t_3_1_download_button).performClick();
        // The download screen is built from the intent that the home screen's button started.
        DownLoadActivity screen = Robolectric.buildActivity(DownLoadActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor("the offered book on the screen", () -> !screen.labels.isEmpty());
        assertEquals(Arrays.asList("Sample Book 1　点击下载"), screen.labels);
        screenshot(screen.getWindow().getDecorView(), "download_offered");

        // Clicking the offered row must store status 1 at once and change its label to show 0%.
        shadowOf((ListView) screen.findViewById(R.id.download_list_view)).performItemClick(0);
        assertEquals(1, ((DownloadItem) ReaderHelper.loadDownloads().get(0)).status);
        assertEquals(Arrays.asList("Sample Book 1　下载中 0%"), screen.labels);
        ShadowLooper.idleMainLooper();
        screenshot(screen.getWindow().getDecorView(), "download_downloading");

        waitFor("the timer's download", () -> {
            DownloadItem book = DownloadManager.pendingItems.get("B1");
            return book != null && book.status == 2;
        });
        // Two seconds of main-looper time are idled so that the screen's posted refresh runs
        // before the labels are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("Sample Book 1　已下载"), screen.labels);
        assertEquals(2, ((DownloadItem) ReaderHelper.loadDownloads().get(0)).status);
        screenshot(screen.getWindow().getDecorView(), "download_done");
        // The book is fetched in ranged parts; this checks that one part's range request was
        // answered with 206.
        assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.startsWith("GET /books/B1.ttd [bytes=20129-40258] -> 206")));
        assertTrue(new File(AppStorage.dataSubDir, "B1/lesson2.ttx").isFile());
        assertTrue(same(new File(FILES, "B1/B1_lesson2.tta"), new File(AppStorage.audioDir, "B1/B1_lesson2.tta")));
        ArticleListActivity list = Robolectric.buildActivity(ArticleListActivity.class).setup().get();
        assertEquals("B1", list.adapter.getItem(0).getName());
    }

    @Test
    public void aJoinThatFailsKeepsTheBookUnfinishedUntilAJoinSucceeds() throws Exception {
        serve(FILES);
        startHome();
        // The timer is cancelled so that only the direct merge calls below act on the parts.
        DownloadManager.timer.cancel();
        byte[] ttd = Files.readAllBytes(new File(FILES, "books/B1.ttd").toPath());
        DownloadItem item = new DownloadItem();
        item.relativePath = item.fileName = "B1";
        item.version = "1";
        item.totalLength = item.serverLength = ttd.length;
        item.status = 1;
        for (int part = 0; part < 2; part++) {
            File file = new File(DownloadManager.tempPartPath(item, part));
            file.getParentFile().mkdirs();
            // Part 0 holds bytes [0, len/2) and part 1 holds [len/2, len); for example, 11 bytes
            // split into 5 and 6.
            Files.write(file.toPath(), Arrays.copyOfRange(ttd, part * (ttd.length / 2), part == 0 ? ttd.length / 2 : ttd.length));
        }
        // a folder where the joined file goes makes the join fail
        File joined = new File(DownloadManager.finalPath(item));
        joined.mkdirs();
        DownloadManager.mergeDownloadedParts(item);
        // The failed join must leave status at 1 and must not extract the articles.
        assertEquals(1, item.status);
        assertFalse(new File(AppStorage.dataSubDir, "B1/lesson2.ttx").exists());
        // With the blocking folder removed, the same merge must now succeed, set status 2 and
        // extract the lesson.
        joined.delete();
        DownloadManager.mergeDownloadedParts(item);
        assertEquals(2, item.status);
        assertTrue(new File(AppStorage.dataSubDir, "B1/lesson2.ttx").isFile());
    }

    @Test
    public void firstTickSeedsTheBookShippedInTheAssetsOnce() throws Exception {
        serve(FILES);
        startHome();
        DownloadManager.timer.cancel();
        // One tick run directly is expected to copy book S1 from the assets into the data and
        // audio folders.
        new PeriodicTask().run();
        File article = new File(AppStorage.dataSubDir, "S1/lesson1.ttx");
        assertTrue(article.isFile() && new File(AppStorage.audioDir, "S1/S1_lesson1.tta").isFile());
        assertEquals("S1", AppHelper.parseXmlRoot(article.getPath()).getAttribute("book_id"));
        AppStorage.deleteRecursively(article.getParentFile());
        // autoDownload is set back to true so that the second tick is not skipped on that flag,
        // which leaves the seeding-once rule as the only reason the deleted book stays gone.
        DownloadManager.autoDownload = true;
        new PeriodicTask().run();
        assertFalse(article.exists());
    }

    @Test
    public void timerFetchesMissingFilesOneATimeAndRetriesThoseTheServerLacks() throws Exception {
        serve(FILES);
        startHome();
        DownloadManager.timer.cancel();
        installSampleBook();
        new File(AppStorage.dataSubDir, "B1/ttv._cfg").createNewFile();

        new PeriodicTask().run();
        // the 11 word files and B1/dictionary.txt are found; one at a time is fetched, the rest wait
        waitFor("the file checks", () -> DownloadManager.pendingItems.size() >= 11
                && DownloadManager.queuedItems.get("B1/B1_lesson1.ttv").status == 4);
        // a tap on the download screen reloads download_list; the files waiting stay queued
        DownloadManager.reloadDownloads();
        File[] fetched = {new File(AppStorage.audioDir, "word9.tta"), new File(AppStorage.audioDir, "simple_dict.txt"),
                new File(AppStorage.audioDir, "B1/dictionary.txt")};
        // Each round runs another tick, since files are fetched one per tick. The wait ends when
        // the audio folder holds 11 files directly and B1/dictionary.txt exists.
        waitFor("the files", () -> {
            new PeriodicTask().run();
            return new File(AppStorage.audioDir).listFiles(File::isFile).length == 11 && fetched[2].exists();
        });
        assertTrue(same(new File(FILES, "word9.tta"), fetched[0]));
        assertTrue(same(new File(FILES, "simple_dict.txt"), fetched[1]));
        assertTrue(same(new File(FILES, "B1/dictionary.txt"), fetched[2]));
        assertTrue(DownloadManager.pendingItems.isEmpty());
        // More than one 404 for the .ttv file shows that later ticks asked again for a file the
        // server does not have.
        assertTrue(server.requests().stream().filter(r -> r.contains("B1%2FB1_lesson1.ttv") && r.endsWith("-> 404")).count() > 1);
    }
}
