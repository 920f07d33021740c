/*
 * Opens lesson 1 of the sample book in mode 11 or 10, taps words to open their editing dialogs and
 * presses dialog buttons. Checks cover each word slot's info, the pending records in
 * ArticleParser.phraseStates and configCache, the unsent counts on SyntacticDialog and
 * TranslateDialog, and the pixels drawn on the article view. The upload tests point the JVM's HTTP
 * proxy either at a StandInServer or at an unreachable port, then check the requests sent and the
 * record states. noEdits clears the caches and counts around every test, and noServer removes the
 * proxy settings.
 */
package com.cylato.tingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylato.tingting.activityArticle.ArticleActivity;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.article.parse.AppHelper;
import app.article.parse.ArticleParser;
import app.article.parse.Styles;
import app.article.parse.WordSlot;
import app.core.AppStorage;
import app.dialog.TranslateDialog;
import app.dialog.SyntacticDialog;
import app.dialog.TranslationRecord;
import app.download.SyntacticSyncTask;
import app.download.WordSyncTask;
import standin.StandInServer;

/** The grammar (mode 11) and translation (mode 10) dialogs on lesson 1 of the sample book, and the uploads of their edits. */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class WordEditingTest extends AppTestBase {

    /**
     * Runs both before and after, so a test starts clean even when an earlier one failed with
     * records left behind.
     */
    @Before
    @After
    public void noEdits() {
        ArticleParser.phraseStates.clear();
        ArticleParser.configCache.clear();
        SyntacticSyncTask.activeCount = 0;
        WordSyncTask.activeCount = 0;
    }

    @After
    public void noServer() {
        // The proxy properties apply to the whole JVM. Left set, later HTTP in the same process
        // would be routed to a server that is gone.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static ArticleActivity openLesson(int mode) {
        ArticleActivity article = openSampleLesson1();
        // The mode decides which dialog a tap opens.
        article.setListenMode(mode);
        return article;
    }

    private static void press(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        // Lets the dialog's close and the article's posted redraw finish before checks.
        ShadowLooper.idleMainLooper();
    }

    private static String key(String text) {
        // The key under which both caches file a word's record.
        return AppHelper.keyOf(word(text));
    }

    /** Pixels of the word's box drawn in the grammar colour of the role. */
    private static int roleColoured(ArticleActivity article, String text, int role) {
        // Draws the article view into an ARGB bitmap and counts the pixels that exactly match the
        // role's paint colour. The area scanned runs from imageOrigin.x to wordBounds.x across and
        // from imageOrigin.y to wordOrigin.y down. Each row is read Styles.drawCount pixels
        // higher.
        View view = article.findViewById(R.id.article_view);
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        WordSlot slot = word(text);
        int count = 0;
        for (int x = slot.imageOrigin.x; x < slot.wordBounds.x; x++) {
            for (int y = slot.imageOrigin.y; y < slot.wordOrigin.y; y++) {
                if (shown.getPixel(x, y - Styles.drawCount) == Styles.segmentPaints[role].getColor()) count++;
            }
        }
        return count;
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Fails with a message instead of a bare assertion when the condition never holds within
        // about five seconds.
        if (!done.getAsBoolean()) fail("the upload did not end");
    }

    @Test
    public void grammarEditIsStoredShownAndCounted() throws Exception {
        ArticleActivity article = openLesson(11);
        // Before the edit, no pixel of "new" carries role 3's colour.
        assertEquals(0, roleColoured(article, "new", 3));
        Dialog dialog = tap(article, "new");
        assertEquals("new", ((TextView) dialog.findViewById(R.id.manager_syntactic_text_view_tile)).getText().toString());
        screenshot(dialog.getWindow().getDecorView(), "grammar_dialog");
        // The object-left button closes the dialog and gives "new" role 3. The test expects a
        // record with value 30 and state 1, one unsent edit, and over 100 pixels in the role's
        // colour.
        press(dialog, R.id.button_dialog_manager_syntactic_MT_object_left);
        assertFalse(dialog.isShowing());
        assertEquals(3, word("new").info.lineHeightValue);
        assertEquals(30, ArticleParser.phraseStates.get(key("new")).value);
        assertEquals(1, ArticleParser.phraseStates.get(key("new")).state);
        assertEquals(1, SyntacticDialog.unsetCount);
        assertTrue(roleColoured(article, "new", 3) > 100);
        screenshot(article.getWindow().getDecorView(), "grammar_article");
    }

    @Test
    public void grammarButtonsFollowTheirRules() throws Exception {
        ArticleActivity article = openLesson(11);
        // A right button carries the role back over the words after the nearest earlier word with it.
        press(tap(article, "The"), R.id.button_dialog_manager_syntactic_MT_object_left);
        press(tap(article, "library"), R.id.button_dialog_manager_syntactic_MT_object_right);
        // "The" was marked first, so the right button on "library" fills "new" as well as
        // "library" with role 3.
        assertEquals(3, word("new").info.lineHeightValue);
        assertEquals(3, word("library").info.lineHeightValue);
        // The button of the word's own role takes the role off.
        press(tap(article, "library"), R.id.button_dialog_manager_syntactic_MT_object_left);
        assertEquals(-1, word("library").info.lineHeightValue);

        // Left marks go before the marks the word has, right marks after.
        press(tap(article, "is"), R.id.button_dialog_manager_syntactic_adverbial_left);
        press(tap(article, "is"), R.id.button_dialog_manager_syntactic_adjective_left);
        press(tap(article, "is"), R.id.button_dialog_manager_syntactic_adverbial_right);
        // The left adjective mark lands before the earlier left adverbial mark in note; the right
        // mark goes into subtitle.
        assertEquals("(adj [adv", word("is").info.note);
        assertEquals("]", word("is").info.subtitle);
        assertEquals(2, word("is").info.lineHeightValue); // the article's role stays

        // Clear only empties the preview; OK then stores the empty marks. Cancel stores nothing.
        Dialog dialog = tap(article, "short");
        press(dialog, R.id.manager_syntactic_clear);
        assertEquals("short", ((TextView) dialog.findViewById(R.id.manager_syntactic_text_view_tile)).getText().toString());
        assertEquals("(adj", word("short").info.note.trim());
        press(dialog, R.id.manager_syntactic_button_right_ok);
        // OK after Clear stores both marks as empty strings.
        assertEquals("", word("short").info.note);
        assertEquals("", word("short").info.subtitle);
        press(tap(article, "open"), R.id.manager_syntactic_left_cancel);
        assertNull(ArticleParser.phraseStates.get(key("open")));
        // Five words carry edits here: The, new, library, is and short. Repeated edits of one word
        // are not counted again, and the cancel adds nothing.
        assertEquals(5, SyntacticDialog.unsetCount);
    }

    @Test
    public void translationEditIsStoredAndRedrawn() throws Exception {
        ArticleActivity article = openLesson(10);
        Dialog dialog = tap(article, "library");
        EditText text = dialog.findViewById(R.id.edit_text_manager_translate_txt);
        // The dialog opens with the word's current translation in the edit box.
        assertEquals("图书馆", text.getText().toString());
        screenshot(dialog.getWindow().getDecorView(), "translation_dialog");
        text.setText("新图书馆");
        press(dialog, R.id.manager_translate_button_right_ok);
        assertFalse(dialog.isShowing());
        // The edited text is expected in the slot's colorName and in the record's key, with the
        // record in state 1.
        assertEquals("新图书馆", word("library").info.colorName);
        TranslationRecord record = ArticleParser.configCache.get(key("library"));
        assertEquals("新图书馆", record.key);
        assertEquals(1, record.state);
        assertEquals(1, TranslateDialog.unsetCount);
        screenshot(article.getWindow().getDecorView(), "translation_article");
    }

    @Test
    public void phraseGroupsAndNewWordMarkFollowTheirRules() throws Exception {
        ArticleActivity article = openLesson(10);
        // Start takes the lowest group number the sentence leaves free ("help us learn" is group 1).
        press(tap(article, "Books"), R.id.manager_translate_word_group_setting_start);
        // A second start on the same word takes the group off again.
        assertEquals(0, word("Books").info.lineIndex);
        press(tap(article, "Books"), R.id.manager_translate_word_group_setting_start);
        assertEquals(-1, word("Books").info.lineIndex);

        // End on an ungrouped word stretches the nearest group before it up to the word.
        press(tap(article, "The"), R.id.manager_translate_word_group_setting_start);
        press(tap(article, "library"), R.id.manager_translate_word_group_setting_end);
        assertEquals(0, word("library").info.lineIndex);
        Dialog dialog = tap(article, "The");
        ((EditText) dialog.findViewById(R.id.edit_text_manager_translate_txt)).setText("这座新图书馆");
        press(dialog, R.id.manager_translate_button_right_ok);
        assertEquals("这座新图书馆", word("The").info.colorName);
        // The translation typed on a group's first word is stored in that word's record text.
        assertEquals("这座新图书馆", ArticleParser.configCache.get(key("The")).text);
        // End on a grouped word ends the group before the word after the group's first.
        press(tap(article, "library"), R.id.manager_translate_word_group_setting_end);
        // The group stays on "The", "new" loses it, and the record for "library" is expected to
        // carry -1 in value.
        assertEquals(0, word("The").info.lineIndex);
        assertEquals(-1, word("new").info.lineIndex);
        assertEquals(-1, ArticleParser.configCache.get(key("library")).value);

        // The new-word toggle sets italic, shows the translation 书 and marks the record 1. A
        // second press undoes the first two and sets the mark back to 0.
        press(tap(article, "book"), R.id.manager_translate_new_word_toggle);
        assertTrue(word("book").info.italic);
        assertEquals("书", word("book").info.colorName);
        assertEquals(1, ArticleParser.configCache.get(key("book")).marked);
        press(tap(article, "book"), R.id.manager_translate_new_word_toggle);
        assertFalse(word("book").info.italic);
        assertEquals(0, ArticleParser.configCache.get(key("book")).marked);
        // Five words carry edits: Books, The, library, new and book.
        assertEquals(5, TranslateDialog.unsetCount);
    }

    @Test
    public void editsAreUploadedAndMarkedSent() throws Exception {
        ArticleActivity article = openLesson(11);
        // Port 0 lets the server pick a free port; it serves files from stubs/server/files.
        StandInServer server = StandInServer.start(0, new File("stubs/server/files"));
        try {
            // The proxy properties send the app's plain HTTP requests to the server, which records
            // each upload.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            press(tap(article, "new"), R.id.button_dialog_manager_syntactic_MT_object_left);
            // The count returning to 0 shows the grammar upload has finished.
            waitFor(() -> SyntacticDialog.unsetCount == 0);
            article.setListenMode(10);
            press(tap(article, "book"), R.id.manager_translate_new_word_toggle);
            waitFor(() -> TranslateDialog.unsetCount == 0);

            List<StandInServer.Upload> uploads = server.uploads();
            assertEquals(2, uploads.size());
            assertEquals("/manager/syntactic_upload.jsp", uploads.get(0).path);
            // Grammar uploads go with type=4 and translation uploads with type=6. The skey value
            // is left unchecked.
            assertTrue(uploads.get(0).query.startsWith("type=4&mobile_code=" + Styles.defaultCode + "&skey="));
            // One record: the word's key, value 30, role 3 as bg_color_index, and empty left and
            // right marks.
            assertEquals("count=1&key0=" + key("new") + "&value0=30&bg_color_index0=3&left_txt0=&right_txt0=", uploads.get(0).body);
            assertEquals("/manager/translation_upload.jsp", uploads.get(1).path);
            assertTrue(uploads.get(1).query.startsWith("type=6&mobile_code=" + Styles.defaultCode + "&skey="));
            assertEquals("count=1&key0=" + key("book") + "&phrase_index0=-2&is_new_word0=1&translation0=&phrase_cn0=", uploads.get(1).body);
            // After a successful upload, the grammar record is expected to reach state 3 and the
            // translation record state 5.
            assertEquals(3, ArticleParser.phraseStates.get(key("new")).state);
            assertEquals(5, ArticleParser.configCache.get(key("book")).state);
        } finally {
            server.stop();
        }
    }

    @Test
    public void editsStayPendingWhileTheServerCannotBeReached() throws Exception {
        ArticleActivity article = openLesson(11);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // No server listens on port 1, so every upload attempt fails to connect.
        System.setProperty("http.proxyPort", "1");
        press(tap(article, "new"), R.id.button_dialog_manager_syntactic_MT_object_left);
        // The upload flag going false shows that the attempt ended. The record stays at state 1
        // and the unsent count stays at 1.
        waitFor(() -> !ArticleParser.isGrammarUploading);
        assertEquals(1, ArticleParser.phraseStates.get(key("new")).state);
        assertEquals(1, SyntacticDialog.unsetCount);
        article.setListenMode(10);
        press(tap(article, "book"), R.id.manager_translate_new_word_toggle);
        waitFor(() -> !ArticleParser.isTranslationUploading);
        assertEquals(1, ArticleParser.configCache.get(key("book")).state);
        assertEquals(1, TranslateDialog.unsetCount);
    }
}
