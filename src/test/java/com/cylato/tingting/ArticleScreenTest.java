/*
 * Robolectric tests that open an article from the sample book installed by AppTestBase and drive
 * ArticleActivity through its controls. Each test reads and writes the shared static fields of
 * ArticleParser, ReaderHelper, WordHighlighter, Styles and AudioPlayer, so a test that changes one
 * (segmentStep, for example) sets it back itself. The flow is the same each time: start home,
 * install the book, open the lesson, then act on the view, the buttons or the touch stream and
 * check the statics, the stored records or drawn pixels.
 */
package com.cylato.tingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.cylato.tingting.activityArticle.ArticleActivity;
import com.cylato.tingting.activityMain.MainActivity;
import com.cylato.tingting.audio.AudioPlayer;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.article.parse.AppHelper;
import app.article.parse.ArticleParser;
import app.article.parse.ReaderHelper;
import app.article.parse.Styles;
import app.article.parse.WordHighlighter;
import app.article.parse.WordSlot;
import app.core.AppStorage;
import app.dialog.TranslateDialog;
import app.dialog.SyntacticDialog;

/**
 * A fixed width, height and density keep the row breaks and the pixel coordinates checked below
 * the same on every run.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ArticleScreenTest extends AppTestBase {

    @Test
    public void openLoadsBookAndArticleSettingsAndCountsOpens() {
        startHome();
        installSampleBook();
        // Two tb_read_state rows are stored: one keyed by the book folder and one by the lesson
        // file. The test expects the book row's read_sate and print_mode to become parseGeneration
        // and sentenceStep, and the lesson row's listen_mode to become listenMode.
        ContentValues book = new ContentValues();
        book.put("file_path", AppStorage.dataSubDir + "/B1");
        book.put("read_sate", 3);
        book.put("print_mode", 2);
        ReaderHelper.getDatabase().insert("tb_read_state", null, book);
        ContentValues article = new ContentValues();
        article.put("file_path", lesson1());
        article.put("listen_mode", 4);
        ReaderHelper.getDatabase().insert("tb_read_state", null, article);

        ArticleActivity screen = openArticle(lesson1());
        assertEquals(3, ArticleParser.parseGeneration);
        assertEquals(2, ArticleParser.sentenceStep);
        assertEquals(4, ArticleParser.listenMode);
        assertEquals("文章", ((Button) screen.findViewById(R.id.btn_activity_article_lisen_mode)).getText().toString());
        // The per-file config value counts opens: it reads "0" after the first open and "1" after
        // the second open below.
        assertEquals("0", AppHelper.getConfigValue(lesson1()));
        assertEquals(lesson1(), AppHelper.getString("recent_article_xml_file"));
        openArticle(lesson1());
        assertEquals("1", AppHelper.getConfigValue(lesson1()));
    }

    @Test
    public void openWithoutAFileNameTakesTheRecentArticleOrCloses() {
        startHome();
        // With no current path, no recent article and no intent extra, the activity is expected to
        // finish itself during setup.
        ArticleParser.currentFilePath = "";
        ArticleActivity screen = Robolectric.buildActivity(ArticleActivity.class).setup().get();
        assertTrue(screen.isFinishing());

        installSampleBook();
        String lesson2 = AppStorage.dataSubDir + "/B1/lesson2.ttx";
        // The second launch has no file name either, so it must fall back to this stored recent
        // path.
        AppHelper.putString("recent_article_xml_file", lesson2);
        ArticleParser.currentFilePath = "";
        Robolectric.buildActivity(ArticleActivity.class).setup();
        assertEquals(lesson2, ArticleActivity.xmlFileName);
    }

    @Test
    public void aHighlightHeldWhileNoArticleShowsIsShownOnce() {
        openSampleLesson1();
        // readMode 0 stands for no article being shown, so the focused word is only held until an
        // article is loaded.
        ReaderHelper.readMode = 0;
        WordHighlighter.focusWord(word("library"));
        ReaderHelper.readMode = 1;
        ReaderHelper.loadArticle();
        assertSame(word("library"), WordHighlighter.currentWord);
        // A second focus followed by a reload must keep the new word, so the word held earlier is
        // not applied again.
        WordHighlighter.focusWord(word("book"));
        ReaderHelper.loadArticle();
        assertSame(word("book"), WordHighlighter.currentWord);
    }

    @Test
    public void articleIsDrawnInRowsWithNotesAndNewWordsMarked() throws Exception {
        ArticleActivity screen = openSampleLesson1();
        View view = screen.findViewById(R.id.article_view);
        // Saves an image of the whole window for visual comparison.
        screenshot(screen.getWindow().getDecorView(), "article_lesson1");

        WordSlot stories = word("stories");
        assertEquals("故事", stories.info.colorName);
        assertTrue(stories.info.italic);
        assertEquals("帮助我们学习", word("help").info.colorName);
        assertNull(word("book").info.colorName);
        // "He" lies on a later row than "Tom", while "Tom" and "day" share a row.
        assertTrue(word("He").offsetY > word("Tom").offsetY);
        assertEquals(word("Tom").offsetY, word("day").offsetY);
        // No word's right edge may pass the view's width, which means the layout wrapped every
        // row.
        for (WordSlot slot : ArticleParser.wordItems) {
            assertTrue(slot.wordBounds.x <= view.getWidth());
        }

        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        int redPixels = 0;
        // Scans the band between imageOrigin.y and wordOrigin.y above "stories", where its note is
        // expected. Each y is shifted up by Styles.drawCount because the drawing is offset by the
        // current scroll. A pixel counts as red when its red channel is above 200 and its green
        // channel is below 80.
        for (int x = stories.wordOrigin.x; x < stories.wordBounds.x; x++) {
            for (int y = stories.imageOrigin.y; y < stories.wordOrigin.y; y++) {
                int pixel = shown.getPixel(x, y - Styles.drawCount);
                if ((pixel >> 16 & 0xff) > 200 && (pixel >> 8 & 0xff) < 80) redPixels++;
            }
        }
        assertTrue(redPixels > 100);

        ArticleParser.listenMode = 1;
        WordHighlighter.highlightRange(word("Tom"));
        // The bitmap is erased before the redraw so that pixels left from the first drawing are
        // not counted.
        shown.eraseColor(Color.WHITE);
        view.draw(new Canvas(shown));
        int highlighted = 0;
        for (int x = 0; x < shown.getWidth(); x++) {
            for (int y = 0; y < shown.getHeight(); y++) {
                // Only exact Color.BLUE pixels count, so text antialiasing does not add to the
                // total of more than 1000.
                if (shown.getPixel(x, y) == Color.BLUE) highlighted++;
            }
        }
        assertTrue(highlighted > 1000);
    }

    @Test
    @Config(qualifiers = "")
    public void draggingScrollsThePages() {
        ArticleActivity screen = openSampleLesson1();
        View view = screen.findViewById(R.id.article_view);
        assertEquals(0, Styles.frameIndex);
        // The drag runs from y=300 to y=100, 200 px upward, and both frameIndex and drawCount are
        // expected to equal that 200.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 100, 100, 0));
        // The offsets are checked only after a frame has been drawn.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(200, Styles.frameIndex);
        assertEquals(200, Styles.drawCount);
    }

    @Test
    public void tappingAWordPlaysItAndPlaybackGoesOnFromItsSentence() throws Exception {
        ArticleActivity screen = openSampleLesson1();
        screen.setListenMode(2);
        tap(screen, "stories");
        // A tap plays the word's own file, and autoPlayIndex 1 is the index from which playback is
        // expected to go on.
        assertEquals("w_stories.mp3", AudioPlayer.currentTask.currentName);
        assertEquals(1, AudioPlayer.autoPlayIndex);
    }

    @Test
    public void tapsInTranslationAndGrammarModesOpenTheirDialogs() throws Exception {
        ArticleActivity screen = openSampleLesson1();
        screen.setListenMode(10);
        tap(screen, "library");
        assertTrue(ShadowDialog.getLatestDialog() instanceof TranslateDialog);
        // The first dialog is dismissed so that getLatestDialog then returns the one opened by the
        // grammar-mode tap.
        ShadowDialog.getLatestDialog().dismiss();
        screen.setListenMode(11);
        tap(screen, "library");
        assertTrue(ShadowDialog.getLatestDialog() instanceof SyntacticDialog);
    }

    @Test
    public void listenModeButtonStepsThroughTheModesAndStoresThem() {
        ArticleActivity screen = openSampleLesson1();
        Button mode = screen.findViewById(R.id.btn_activity_article_lisen_mode);
        screen.setListenMode(0);
        // Starting from mode 0, each click moves to the next mode: 0→1→2→4→10→11→0. The stored
        // record follows modes 1, 2 and 4 but stays at 4 through 10 and 11, so translation and
        // grammar modes are never saved as the article's listen mode.
        String[] labels = {"短语", "句子", "文章", "翻译", "语法", "生字"};
        int[] modes = {1, 2, 4, 10, 11, 0};
        int[] stored = {1, 2, 4, 4, 4, 0};
        for (int i = 0; i < modes.length; i++) {
            mode.performClick();
            assertEquals(labels[i], mode.getText().toString());
            assertEquals(modes[i], ArticleParser.listenMode);
            assertEquals(stored[i], ReaderHelper.queryReadRecord(lesson1()).listenMode);
        }
    }

    @Test
    public void videoSurfaceIsSizedOnlyInVideoModeWithSentenceMedia() {
        startHome();
        installSampleBook();
        // With segmentStep 0 the surface is expected to keep height 0; with 1 the lesson is
        // expected to have sentence media and to get a sized surface.
        ArticleParser.segmentStep = 0;
        ArticleActivity screen = openArticle(lesson1());
        screen.setListenMode(2);
        View surface = screen.findViewById(R.id.article_surface_view);
        // requestLayout and then idling the main looper run a layout pass, which is when the
        // surface height is checked.
        screen.findViewById(R.id.article_top_content).requestLayout();
        ShadowLooper.idleMainLooper();
        assertEquals(0, surface.getLayoutParams().height);

        ArticleParser.segmentStep = 1;
        screen.findViewById(R.id.article_top_content).requestLayout();
        ShadowLooper.idleMainLooper();
        assertTrue(ArticleParser.hasAudio);
        assertTrue(surface.getLayoutParams().height > 0);
        assertEquals(1, ArticleParser.currentIndex);
        // segmentStep is static, so it is set back for the tests that follow.
        ArticleParser.segmentStep = 0;
    }

    @Test
    public void backLeavesTheArticleForTheHomeScreenWhenNotUnderIt() {
        ArticleActivity alone = openSampleLesson1();
        // No app task is registered here, so back is expected to start MainActivity, finish, and
        // clear the static article view.
        alone.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(alone).getNextStartedActivity().getComponent().getClassName());
        assertTrue(alone.isFinishing());
        assertNull(ReaderHelper.articleView);

        // A task whose base activity is MainActivity is registered with the ActivityManager, so
        // the article counts as opened from home, and back only finishes it.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.baseActivity = new ComponentName(alone, MainActivity.class);
        shadowOf(task).setTaskInfo(info);
        ArticleActivity underHome = openArticle(lesson1());
        shadowOf((ActivityManager) underHome.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(task));
        underHome.onBackPressed();
        assertNull(shadowOf(underHome).getNextStartedActivity());
        assertTrue(underHome.isFinishing());
    }

    @Test
    public void playerButtonsDrivePlaybackAndTheStartStopLabel() throws Exception {
        ArticleActivity screen = openSampleLesson1();
        Button startStop = screen.findViewById(R.id.btn_article_activity_start_stop);
        // The start/stop button toggles paused. Its label is "||" while paused and ">" while
        // playing.
        AudioPlayer.paused = false;
        startStop.performClick();
        assertTrue(AudioPlayer.paused);
        assertEquals("||", startStop.getText().toString());
        startStop.performClick();
        assertFalse(AudioPlayer.paused);
        assertEquals(">", startStop.getText().toString());

        // Next-play is expected to play one item, with runOnce set, and to leave the player
        // paused.
        screen.findViewById(R.id.btn_article_active_next_play).performClick();
        assertTrue(AudioPlayer.runOnce);
        assertTrue(AudioPlayer.paused);
        assertEquals("||", startStop.getText().toString());

        // A task is started first so that the short-rewind button has a current task whose
        // completedDuration can change.
        AudioPlayer.startPlayTask("s_B1_lesson1_0_1.mp3", 1, 0);
        long before = AudioPlayer.currentTask.completedDuration;
        screen.findViewById(R.id.btn_article_active_back_short_same_mp3).performClick();
        assertNotEquals(before, AudioPlayer.currentTask.completedDuration);

        // With every item marked played, going back from index 5 is expected to land on 3.
        AudioPlayer.autoPlayIndex = 5;
        java.util.Arrays.fill(AudioPlayer.playedFlags, true);
        screen.findViewById(R.id.btn_article_active_back_pre).performClick();
        assertEquals(3, AudioPlayer.autoPlayIndex);
    }
}
