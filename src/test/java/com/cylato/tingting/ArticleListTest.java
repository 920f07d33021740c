/*
 * Robolectric tests of the article list, its per-row frequency dialog, the picker that adds a .ttd
 * from external storage, and the .ttd import. Each test starts the home screen, usually imports B1
 * from stubs/server/files/books, and then drives the screens with row taps, clicks and touches. It
 * checks the shown labels, the stored read states and the files on disk, idling the main looper
 * before rows are read so the ListView has laid them out.
 */
package com.cylato.tingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylato.tingting.activityAddNewTddFile.AddNewTddFileActivity;
import com.cylato.tingting.activityArticle.ArticleActivity;
import com.cylato.tingting.activityArticlelist.ArticleListActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.article.parse.AppHelper;
import app.article.parse.ArticleParser;
import app.article.parse.ReaderHelper;
import app.article.ui.FileListAdapter;
import app.core.AppStorage;
import app.download.DownloadManager;
import app.playback.PlaybackQueue;

/**
 * A fixed 360x640 dp screen keeps these short lists fully on screen, so ListView has built a child
 * view for every row that getChildAt reads.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ArticleListTest extends AppTestBase {

    private static final File TTD = new File("stubs/server/files/books/B1.ttd");

    private static String book(String name) {
        // book("") is the B1 folder itself; other names are paths inside it, such as
        // "/lesson1.ttx".
        return AppStorage.dataSubDir + "/B1" + name;
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static View row(ArticleListActivity list, int i, int id) {
        ShadowLooper.idleMainLooper();
        // getChildAt counts on-screen children, which equal positions here because the list is
        // never scrolled; the idle first lets layout run.
        return ((ListView) list.findViewById(R.id.data_article_list_view)).getChildAt(i).findViewById(id);
    }

    private static List<String> labels(ArticleListActivity list) {
        List<String> shown = new ArrayList<>();
        // Labels are read from the row views, not from the adapter's data, so they test what is
        // drawn.
        for (int i = 0; i < list.adapter.getCount(); i++) shown.add(((TextView) row(list, i, R.id.article_list_content_tv)).getText().toString());
        return shown;
    }

    /** Taps row i of the article list or of the file picker. */
    private static void tap(Activity screen, int i) {
        ShadowLooper.idleMainLooper();
        // performItemClick calls the list's item listener just as a tap on the row would.
        ListView view = screen.findViewById(screen instanceof ArticleListActivity ? R.id.data_article_list_view : R.id.select_file_list_view);
        view.performItemClick(view.getChildAt(i), i, 0);
        ShadowLooper.idleMainLooper();
    }

    /** The row's "more" button, touched as a finger does; gives the dialog it opens. */
    private static Dialog more(ArticleListActivity list, int i) {
        View more = row(list, i, R.id.button_article_list_more_action);
        // The button receives the touch itself at (5, 5) in its own coordinates; the check after
        // the skip below shows that ACTION_UP alone opens the dialog.
        more.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        more.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private static String state(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.txtView_dialog_article_msg_state)).getText().toString();
    }

    private static void press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    // ---- 1. browse

    @Test
    public void browseOpensAFolderThenAnArticle() throws Exception {
        startHome();
        installSampleBook();
        ArticleListActivity list = start(ArticleListActivity.class, null);
        assertEquals(Arrays.asList("B1"), labels(list));
        tap(list, 0);
        assertEquals("B1", list.currentDirView.getText().toString());
        assertEquals("上一级", list.backButton.getText().toString());
        // Opening a folder shows its name above the list, the back button reads 上一级, and articles
        // lose their .ttx ending.
        assertEquals(Arrays.asList("lesson1", "lesson2"), labels(list));
        screenshot(list.getWindow().getDecorView(), "article_list_b1");

        // Tapping an article starts ArticleActivity with its full path in fileName and finishes
        // the list.
        tap(list, 1);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(book("/lesson2.ttx"), opened.getStringExtra("fileName"));
        assertTrue(list.isFinishing());
    }

    private static int background(ArticleListActivity list, int i) {
        return ((ColorDrawable) row(list, i, R.id.article_list_content_tv).getBackground()).getColor();
    }

    private static int icon(ArticleListActivity list, int i) {
        return shadowOf(((ImageView) row(list, i, R.id.article_list_icon_img)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void skippedEntriesGoLastAndArticlesWithoutAudioShowAsDownloading() throws Exception {
        startHome();
        installSampleBook();
        // lesson1 loses its audio, a plain text file joins the book, lesson2 is stored as skipped
        // with read state 0, and completed is cleared so the list's effect on it shows.
        new File(AppStorage.audioDir + "/B1/B1_lesson1.tta").delete();
        new File(book("/notes.txt")).createNewFile();
        ReaderHelper.saveReadState(book("/lesson2.ttx"), 0);
        DownloadManager.completed = false;
        ArticleListActivity list = start(ArticleListActivity.class, null);
        tap(list, 0);
        // Expected order: the article without audio first under its prefixed label, then the other
        // file, then the skipped lesson2.
        assertEquals(Arrays.asList("下载中:lesson1", "notes.txt", "lesson2"), labels(list));
        assertEquals(Color.LTGRAY, background(list, 0));
        // Opening the list set completed back to true.
        assertTrue(DownloadManager.completed);
        assertEquals(R.mipmap.ic_launcher, icon(list, 0));
        // Row 0 and row 2 get different icons: ic_launcher and ic_launcher_background.
        assertEquals(R.drawable.ic_launcher_background, icon(list, 2));

        // Tapping the text file starts nothing and keeps the list open.
        tap(list, 1);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(list.isFinishing());
        list.backButton.performClick();
        // Back at the top, row 0 is the B1 folder, drawn with a transparent background.
        assertEquals(Color.TRANSPARENT, background(list, 0));
    }

    @Test
    public void backGoesUpAndItsSecondPressAtTheTopCloses() {
        startHome();
        installSampleBook();
        // mkdirs also makes unit, which becomes row 2 of B1, after the two lessons.
        new File(book("/unit/more")).mkdirs();
        ArticleListActivity list = start(ArticleListActivity.class, null);
        tap(list, 0);
        tap(list, 2);
        assertEquals("unit", list.currentDirView.getText().toString());
        list.backButton.performClick();
        assertEquals("B1", list.currentDirView.getText().toString());
        list.backButton.performClick();
        // Reaching rootDir leaves the label at 上一级; one more press changes it to 返回 without
        // closing, and only the press after that finishes.
        assertEquals(list.rootDir, list.browsePath);
        assertEquals("上一级", list.backButton.getText().toString());
        list.backButton.performClick();
        assertEquals("返回", list.backButton.getText().toString());
        assertFalse(list.isFinishing());
        list.backButton.performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void missingDataFolderShowsAnEmptyList() {
        startHome();
        // The data folder is removed after the home screen has run, so the list must cope with it
        // missing; back keeps the list empty instead of failing.
        AppStorage.deleteRecursively(new File(AppStorage.dataSubDir));
        ArticleListActivity list = start(ArticleListActivity.class, null);
        assertEquals(0, list.adapter.getCount());
        list.backButton.performClick();
        assertEquals(0, list.adapter.getCount());
    }

    // ---- 2. frequency dialog

    @Test
    public void moreButtonSetsAnArticleToSkip() throws Exception {
        startHome();
        installSampleBook();
        ArticleListActivity list = start(ArticleListActivity.class, null);
        tap(list, 0);
        Dialog dialog = more(list, 0);
        screenshot(dialog.getWindow().getDecorView(), "article_list_frequency");
        // A freshly imported article shows this state text and a disabled delete button.
        assertEquals("当前: 正常-聆听", state(dialog));
        assertFalse(dialog.findViewById(R.id.button_dialog_article_frq_delete).isEnabled());
        // Skip stores read state 0, closes the dialog and moves lesson1 below lesson2.
        press(dialog, R.id.button_dialog_article_frq_skip);
        assertEquals(0, ReaderHelper.queryReadRecord(book("/lesson1.ttx")).readState);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("lesson2", "lesson1"), labels(list));

        // A row asked for before the rows above it, as after a jump scroll, has its more button too.
        FileListAdapter fresh = new FileListAdapter(list);
        fresh.updateFiles(list.adapter.files);
        // This FileListAdapter is app.article.ui's, not the file browser's; with a null
        // convertView, getView builds row 1 before any row 0 exists.
        View row = fresh.getView(1, null, list.findViewById(R.id.data_article_list_view));
        // Only ACTION_UP is sent, so the button acts on the up event alone.
        row.findViewById(R.id.button_article_list_more_action).dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void levelButtonsStoreTheirStateAndCancelOnlyCloses() {
        startHome();
        installSampleBook();
        ArticleListActivity list = start(ArticleListActivity.class, null);
        tap(list, 0);
        // The loop's state picks buttons[state - 1]: low stores 1, normal 2 and high 3.
        int[] buttons = {R.id.button_dialog_article_frq_low, R.id.button_dialog_article_frq_normal, R.id.button_dialog_article_frq_high};
        for (int state = 1; state <= 3; state++) {
            press(more(list, 0), buttons[state - 1]);
            assertEquals(state, ReaderHelper.queryReadRecord(book("/lesson1.ttx")).readState);
        }
        // The flag is lowered first, so the check below proves that cancel left it untouched.
        PlaybackQueue.needsDirRefresh = false;
        Dialog dialog = more(list, 0);
        press(dialog, R.id.button_dialog_article_frq_cancel);
        assertFalse(dialog.isShowing());
        // The read state stays 3, the high choice from the loop's last round.
        assertEquals(3, ReaderHelper.getReadState(book("/lesson1.ttx")));
        assertFalse(PlaybackQueue.needsDirRefresh);
    }

    @Test
    public void deleteRemovesASkippedArticleOrBookWithItsAudio() {
        startHome();
        installSampleBook();
        ArticleListActivity list = start(ArticleListActivity.class, null);
        // Skipped before the folder opens, lesson1 sorts last and becomes row 1.
        ReaderHelper.saveReadState(book("/lesson1.ttx"), 0);
        tap(list, 0);
        Dialog dialog = more(list, 1);
        assertEquals("当前: 跳过-不听", state(dialog));
        // Delete removes the .ttx, and the record reads 2 afterwards, the value the normal button
        // stores.
        press(dialog, R.id.button_dialog_article_frq_delete);
        assertFalse(new File(book("/lesson1.ttx")).exists());
        assertEquals(2, ReaderHelper.queryReadRecord(book("/lesson1.ttx")).readState);
        assertEquals(Arrays.asList("lesson2"), labels(list));

        ReaderHelper.saveReadState(book("/lesson2.ttx"), 0);
        // The book folder itself is also stored as skipped before the delete below acts on B1 from
        // the top level.
        ReaderHelper.saveReadState(book(""), 0);
        list.backButton.performClick();
        // Deleting B1 removes its folder and its audio folder, and lesson2's record then reads 2.
        press(more(list, 0), R.id.button_dialog_article_frq_delete);
        assertFalse(new File(book("")).exists());
        assertFalse(new File(AppStorage.audioDir + "/B1").exists());
        assertEquals(2, ReaderHelper.getReadState(book("/lesson2.ttx")));
        assertEquals(0, list.adapter.getCount());
    }

    // ---- 3. adding a .ttd from storage

    private static File storage(String name) throws Exception {
        // Paths are under external storage: .ttd names get a copy of B1.ttd, other dotted names an
        // empty file, and the rest a folder. Calling it twice with a .ttd name throws, as
        // Files.copy does not replace an existing file.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        if (name.endsWith(".ttd")) Files.copy(TTD.toPath(), file.toPath());
        else if (name.contains(".")) file.createNewFile();
        else file.mkdirs();
        return file;
    }

    @Test
    public void addButtonPicksATtdAndImportsIt() throws Exception {
        startHome();
        storage("Books/B1.ttd");
        storage("Books/notes.txt");
        // The controller is kept so the list can be paused and resumed later, as when returning
        // from the picker.
        ActivityController<ArticleListActivity> screen = Robolectric.buildActivity(ArticleListActivity.class).setup();
        ArticleListActivity list = screen.get();
        list.findViewById(R.id.btn_add_file_xml).performClick();
        // The picker is started with the intent the add button sent.
        AddNewTddFileActivity picker = start(AddNewTddFileActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("Books", picker.adapter.files.get(0).getName());
        tap(picker, 0);
        // Tapping a folder shows its absolute path in selectedFileView; the repeated storage call
        // only makes the File.
        assertEquals(storage("Books").getAbsolutePath(), picker.selectedFileView.getText().toString());
        // In Books, row 0 is B1.ttd and row 1 the text file; picking the text file keeps the
        // picker open.
        tap(picker, 1);
        assertFalse(picker.isFinishing());
        tap(picker, 0);
        // Picking the .ttd imports it and finishes the picker.
        assertTrue(picker.isFinishing());
        // Walking the list through pause, stop, restart, start and resume shows B1 once the screen
        // is back.
        screen.pause().stop().restart().start().resume();
        assertEquals(Arrays.asList("B1"), labels(list));
    }

    @Test
    public void pickerGoesUpAndBackAndAsksForStorageOnlyWhenMissing() throws Exception {
        startHome();
        storage("Books/Level1/B1.ttd");
        AddNewTddFileActivity picker = start(AddNewTddFileActivity.class, null);
        // Without the storage permission, a folder tap asks for READ_EXTERNAL_STORAGE; the second
        // tap on row 0 lands in Books/Level1, so the first one opened Books.
        tap(picker, 0);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);
        tap(picker, 0);
        assertEquals(storage("Books/Level1").getAbsolutePath(), picker.currentPath);
        // The parent button goes one level up, and back-to-article finishes the picker.
        picker.findViewById(R.id.btn_back_to_parent_path).performClick();
        assertEquals(storage("Books").getAbsolutePath(), picker.currentPath);
        picker.findViewById(R.id.back_to_article_list_btn).performClick();
        assertTrue(picker.isFinishing());

        // Once both permissions are granted, a new picker taps without any request; the check
        // reads the new activity's shadow.
        shadowOf(picker.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        picker = start(AddNewTddFileActivity.class, null);
        tap(picker, 0);
        assertNull(shadowOf(picker).getLastRequestedPermission());
    }

    @Test
    public void pickerSurvivesFoldersItCannotList() throws Exception {
        startHome();
        File root = Environment.getExternalStorageDirectory();
        // The external storage root itself is deleted, so the first listing yields an empty list.
        AppStorage.deleteRecursively(root);
        AddNewTddFileActivity picker = start(AddNewTddFileActivity.class, null);
        assertEquals(0, picker.adapter.files.size());
        storage("Books");
        // Pressed at the top, the parent button relists the folder and now finds Books.
        picker.findViewById(R.id.btn_back_to_parent_path).performClick();
        assertEquals(1, picker.adapter.files.size());
        AppStorage.deleteRecursively(storage("Books"));
        // Books is deleted before its row is tapped: the picker stays at the root and keeps its
        // one row.
        tap(picker, 0);
        assertEquals(root.getAbsolutePath(), picker.currentPath);
        assertEquals(1, picker.adapter.files.size());
    }

    // ---- 4. import

    @Test
    public void importedArticlesOpenWithTheirWords() {
        startHome();
        // needsRescan is lowered and wordItems emptied first, so the asserts show that the import
        // and the article opening set them again.
        PlaybackQueue.needsRescan = false;
        ArticleParser.wordItems.clear();
        installSampleBook();
        assertTrue(PlaybackQueue.needsRescan);
        // The import also unpacks lesson1's audio under audioDir/B1.
        assertTrue(new File(AppStorage.audioDir + "/B1/B1_lesson1.tta").exists());
        start(ArticleActivity.class, new Intent().putExtra("fileName", book("/lesson1.ttx")));
        assertFalse(ArticleParser.wordItems.isEmpty());
    }

    @Test
    public void unreadablePackageImportsNothing() throws Exception {
        startHome();
        File broken = new File(AppStorage.downloadDir, "broken.ttd");
        // One package holds bytes that are not a zip and the other path does not exist; openTtd
        // returns from both without throwing and adds nothing under dataSubDir.
        Files.write(broken.toPath(), "not a zip".getBytes());
        AppHelper.openTtd(broken.getAbsolutePath());
        AppHelper.openTtd(AppStorage.downloadDir + "/missing.ttd");
        assertEquals(0, new File(AppStorage.dataSubDir).list().length);
    }
}
