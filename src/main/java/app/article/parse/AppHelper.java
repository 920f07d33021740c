/*
 * Backs the article screen with settings and counters kept in SQLite through
 * ReaderHelper.getDatabase, and with a queue of audio configs that is written in one transaction
 * before any read. Words live in Styles.slots, sorted by their row in offsetY. scrollTo paints
 * three layer canvases of Styles.frameCount rows each. refreshSlot runs the layout again on the UI
 * thread and then repaints from the same first row. Word marks and display modes reach drawWord
 * through WordData flags and the mode fields of ArticleParser, while the file helpers import book
 * packages and read password-protected article archives.
 */
package app.article.parse;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.cylato.tingting.activityArticle.ArticleActivity;
import com.cylato.tingting.activityArticle.ArticleView;
import com.cylato.tingting.audio.AudioPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.LocalFileHeader;

import org.w3c.dom.Element;

import app.core.AppStorage;
import app.dialog.TranslateDialog;
import app.dialog.SyntacticDialog;
import app.download.DownloadManager;
import app.playback.AudioConfig;
import app.playback.PlayState;
import app.playback.PlaybackQueue;

/**
 * Static helpers shared by the screens: the settings store, the per-article tables, word keys,
 * file utilities and the drawing of the article's rows.
 */
public final class AppHelper {

    // ==== 设置存储 (en_config) ====

    /**
     * Returns null for a key never stored, and also when the table does not exist yet, as on the
     * first start before ReaderHelper.createTables has run.
     */
    public static String getString(String key) {
        return readConfig("en_config", key);
    }

    /**
     * config_str of the row whose config is the key, in en_config or article_view_config.
     */
    private static String readConfig(String table, String key) {
        Cursor cursor = null;
        try {
            // Any failure, a missing table included, is printed and turned into null; only the
            // first matching row is read.
            cursor = ReaderHelper.getDatabase().query(table, new String[]{"config_str"}, "config=?", new String[]{key}, null, null, null);
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * With CONFLICT_REPLACE, a row that clashes with the new one on a unique constraint is
     * replaced instead of failing the insert; unlike the reads, errors here are not caught.
     */
    public static void putString(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("config", key);
        values.put("config_str", value);
        ReaderHelper.getDatabase().insertWithOnConflict("en_config", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The open counter of an article in article_view_config, or null when it was never opened.
     */
    public static String getConfigValue(String articlePath) {
        return readConfig("article_view_config", articlePath);
    }

    // ==== 音频配置 (listen_vacabulary) ====

    /** Saved configs wait here until the next read or flush writes them in one transaction. */
    private static final ArrayList<ContentValues> pendingAudioConfigs = new ArrayList<ContentValues>();

    /**
     * Copies the values, since the parser reuses one AudioConfig for every call. An item that
     * already has a row keeps it.
     */
    public static void saveAudioConfig(AudioConfig config) {
        ContentValues values = new ContentValues();
        values.put("article_code", config.articleCode);
        // A null audio name is stored as an empty string, so the lookup in flushAudioConfigs
        // always binds a string.
        values.put("mp3_file_name", config.audioName == null ? "" : config.audioName);
        values.put("tta_file_name", config.bookName);
        values.put("word_list_index", config.index);
        values.put("repeat_time", config.repeatTime);
        values.put("listen_type", config.audioType);
        pendingAudioConfigs.add(values);
    }

    public static AudioConfig getAudioConfig(String articleCode, String audioName) {
        // Flushing first makes configs that were saved but not yet written visible to this query.
        // Unlike the other reads, database errors propagate here, though the cursor is still
        // closed.
        flushAudioConfigs();
        Cursor cursor = null;
        try {
            cursor = ReaderHelper.getDatabase().query("listen_vacabulary", new String[]{"tta_file_name", "word_list_index", "repeat_time", "listen_type"},
                    "article_code=? AND mp3_file_name=?", new String[]{articleCode, audioName}, null, null, null);
            // Only the first matching row counts; no row gives null.
            if (cursor.moveToFirst()) {
                AudioConfig config = new AudioConfig();
                config.articleCode = articleCode;
                config.audioName = audioName;
                config.bookName = cursor.getString(0);
                config.index = cursor.getString(1);
                config.repeatTime = cursor.getInt(2);
                config.audioType = cursor.getInt(3);
                return config;
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    public static void flushAudioConfigs() {
        // An empty queue skips opening a transaction.
        if (pendingAudioConfigs.isEmpty()) return;
        SQLiteDatabase db = ReaderHelper.getDatabase();
        db.beginTransaction();
        try {
            for (ContentValues values : pendingAudioConfigs) {
                // Rows are only inserted, never updated, so a stored item keeps its old values. A
                // second entry for the same item in one batch finds the first entry's insert and
                // is dropped.
                Cursor cursor = db.query("listen_vacabulary", new String[]{"repeat_time"}, "article_code=? AND mp3_file_name=?",
                        new String[]{values.getAsString("article_code"), values.getAsString("mp3_file_name")}, null, null, null);
                boolean exists = cursor.moveToFirst();
                cursor.close();
                if (!exists) {
                    db.insert("listen_vacabulary", null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // The queue is cleared even when a write throws. Without setTransactionSuccessful,
            // endTransaction rolls the whole batch back, so those configs are not retried.
            pendingAudioConfigs.clear();
            db.endTransaction();
        }
    }

    // ==== 跳过计数 (new_word_count) ====

    /**
     * The stored skip count of an audio item, 0 when none is stored.
     */
    public static int countNewWords(String key) {
        Cursor cursor = null;
        try {
            // Errors as well as a missing row give 0, the same value savePlayCount stands for by
            // deleting the row.
            cursor = ReaderHelper.getDatabase().query("new_word_count", new String[]{"read_state"}, "word=?", new String[]{key}, null, null, null);
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return 0;
    }

    /**
     * A count that has run down to 0 or below removes the row.
     */
    public static void savePlayCount(String key, int count) {
        SQLiteDatabase db = ReaderHelper.getDatabase();
        // E.g. savePlayCount(key, 0) deletes the row, and countNewWords then reads 0.
        if (count <= 0) {
            db.delete("new_word_count", "word=?", new String[]{key});
            return;
        }
        ContentValues values = new ContentValues();
        values.put("word", key);
        values.put("read_state", count);
        db.insertWithOnConflict("new_word_count", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ==== 单词 ====

    public static WordSlot obtainWordSlot() {
        WordSlot slot = new WordSlot();
        WordSlot.resetSlot(slot);
        return slot;
    }

    /**
     * A word that has a letter or a digit can be spoken, so it can name a segment's or a
     * sentence's audio.
     */
    public static boolean isAudioSlot(WordSlot slot) {
        String text = slot.info.word;
        if (text == null) return false;
        // E.g. "..." gives false and "a." true; a null word is never audio.
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetterOrDigit(text.charAt(i))) return true;
        }
        return false;
    }

    /**
     * The key of a word in the edit caches: article code, then paragraph, sentence, segment and
     * the word's index in the article.
     */
    public static String keyOf(WordSlot slot) {
        WordData info = slot.info;
        // E.g. article code A1, offsets 3 and 4, segment 2 and order 57 give A1_3_4_2_57.
        return ArticleParser.articleCode + "_" + info.startOffset + "_" + info.endOffset + "_" + info.segmentIndex + "_" + info.order;
    }

    /**
     * A word tag, shown after the word when word classes are printed.
     */
    public static String formatTag(String tag) {
        // E.g. " n " gives "[n]"; a null tag throws on trim.
        return "[" + tag.trim() + "]";
    }

    /**
     * Sets or clears the word's new-word mark: state 1 marks it, 2 unmarks it, and 0 restores the
     * mark the article gives.
     */
    public static void updateWordMark(int state, String fileName, WordSlot slot, String parentDirectory) {
        // State 0 takes the article's mark from hasSpace, and any value other than 1, not just 2,
        // clears the mark. The italic flag selects the red paint in drawWord.
        if (state == 0) {
            slot.info.italic = slot.info.hasSpace;
        } else {
            slot.info.italic = state == 1;
        }
        // The display name is rebuilt first, so refreshSlot lays out the new text.
        ReaderHelper.buildDisplayName(slot);
        refreshSlot(slot);
    }

    // ==== 文章绘制 ====

    /** The styleable of ArticleView; index 0 is its default size. */
    public static int[] attrs = com.cylato.tingting.R.styleable.ArticleView;
    public static int[] styleableAttrs = com.cylato.tingting.R.styleable.ConstraintLayout_Layout;

    /** Counts the remote's double presses in the article screen, 0 to 5. */
    public static int stepCounter = 0;

    /**
     * Bound to the main looper, so refreshSlot can hand work from other threads to the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Index of the first slot in the row, or -1. Rows grow with the slot index, so this is a
     * binary search.
     */
    private static int firstIndexOfRow(int row) {
        ArrayList<WordSlot> slots = Styles.slots;
        if (slots == null) return -1;
        // After a match the search keeps moving left, so it finds the row's first slot. With rows
        // 0,0,1,1,1,2 and row 1, mid 2 matches, the search narrows to 0..1, finds only row 0 there
        // and returns 2.
        int low = 0;
        int high = slots.size() - 1;
        int found = -1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int midRow = slots.get(mid).offsetY;
            if (midRow < row) {
                low = mid + 1;
            } else {
                if (midRow == row) found = mid;
                high = mid - 1;
            }
        }
        return found;
    }

    /**
     * Null when the row has no slot or no slots are loaded.
     */
    public static WordSlot findSlot(int row) {
        int i = firstIndexOfRow(row);
        return i < 0 ? null : Styles.slots.get(i);
    }

    /**
     * Draws every slot of the row, shifted up by layerTop, and returns the row's last slot. A row
     * past the end draws nothing and returns the article's last slot.
     */
    public static WordSlot drawSlot(Canvas canvas, int row, int layerTop) {
        ArrayList<WordSlot> slots = Styles.slots;
        int i = firstIndexOfRow(row);
        if (i < 0) {
            return slots.get(slots.size() - 1);
        }
        WordSlot last = null;
        // The loop stops at the first slot of another row, which relies on the slots being sorted
        // by offsetY.
        for (; i < slots.size() && slots.get(i).offsetY == row; i++) {
            last = slots.get(i);
            drawWord(canvas, last, layerTop);
        }
        return last;
    }

    /**
     * One word: its grammar colour, the word (red for a new word; in grammar mode 2 with its left
     * and right marks), its word class small at its top right, its note below it (the meaning or
     * phrase translation; in translation mode 2 the phonetics), its bottom line, and a dot at its
     * top left while its audio is skipped.
     */
    private static void drawWord(Canvas canvas, WordSlot slot, int layerTop) {
        WordData info = slot.info;
        int role = info.lineHeightValue;
        // role indexes segmentPaints but is bounded by highlightColors.length, so segmentPaints
        // must be at least as long; role 0 draws no colour. Every y is taken minus layerTop to
        // move article coordinates onto the layer canvas.
        if (ArticleParser.saveState > 0 && role > 0 && role < Styles.highlightColors.length) {
            canvas.drawRect(slot.imageOrigin.x, slot.imageOrigin.y - layerTop, slot.wordBounds.x,
                    slot.wordOrigin.y + Styles.padding - layerTop, Styles.segmentPaints[role]);
        }
        String text = info.imageName;
        if (ArticleParser.saveState == 2) {
            // In grammar mode 2, note goes before the word and subtitle after it.
            text = info.note + text + info.subtitle;
        }
        if (text != null && text.length() > 0) {
            canvas.drawText(text, slot.wordOrigin.x, slot.wordOrigin.y - layerTop, info.italic ? Styles.redTextPaint : Styles.textPaint);
        }
        if (ArticleParser.saveState == 1 && ArticleParser.isFirstLoad && info.punctuation != null && info.punctuation.length() > 0) {
            canvas.drawText(info.punctuation, slot.markerPoint.x, slot.markerPoint.y - layerTop, Styles.italicPaint);
        }
        String note = info.colorName;
        // In translation mode 2, a word that isn't bold and has a prefix shows that prefix between
        // slashes in place of its note, but only when it also has a note.
        if (ArticleParser.sentenceStep == 2 && !info.bold && info.prefix != null && info.prefix.length() > 0 && note != null && note.length() > 0) {
            note = "/" + info.prefix + "/";
        }
        if (ArticleParser.sentenceStep > 0 && note != null && note.length() > 0) {
            canvas.drawText(note, slot.noteLeftTop.x, slot.noteLeftTop.y - layerTop, Styles.smallPaint);
        }
        if (info.selected) {
            // The bottom line runs from the word's origin to wordBounds.x, at noteAnchor's height.
            canvas.drawLine(slot.wordOrigin.x, slot.noteAnchor.y - layerTop, slot.wordBounds.x, slot.noteAnchor.y - layerTop, Styles.blackStrokePaint);
        }
        if (slot.bottomIndex != -1) {
            // The dot has a radius of three stroke widths and sits that far above markerPoint, at
            // the word's left edge.
            canvas.drawCircle(slot.wordOrigin.x, slot.markerPoint.y - layerTop - Styles.strokeWidth * 3, Styles.strokeWidth * 3, Styles.redPaint);
        }
    }

    /**
     * Fills the three layers with frameCount rows each, from the given row on. An empty layer has
     * layerY -1. ready is set when row 0 is loaded, and dirty when no row remains after layer 2.
     */
    public static void scrollTo(int row) {
        ArrayList<WordSlot> slots = Styles.slots;
        // Nothing is drawn until slots exist and the layer canvases have been created.
        if (slots == null || slots.isEmpty() || Styles.canvases[0] == null) return;
        int lastRow = slots.get(slots.size() - 1).offsetY;
        // The row is clamped into 0..lastRow, so callers such as resetScroll may pass a negative
        // row.
        if (row > lastRow) row = lastRow;
        if (row < 0) row = 0;
        for (int i = 0; i < 3; i++) {
            Canvas canvas = Styles.canvases[i];
            canvas.drawPaint(Styles.clearPaint);
            // E.g. frameCount 10 and row 5 give layers starting at rows 5, 15 and 25.
            int first = row + i * Styles.frameCount;
            // layerAlpha keeps each layer's first row, which refreshSlot reuses to redraw from the
            // same place.
            Styles.layerAlpha[i] = first;
            WordSlot top = findSlot(first);
            if (top == null) {
                Styles.layerX[i] = -1;
                Styles.layerY[i] = -1;
                continue;
            }
            // layerX holds the top slot's endX and is subtracted from every y drawn on this layer;
            // layerY ends up as the last drawn slot's startX.
            Styles.layerX[i] = top.endX;
            WordSlot last = top;
            // Rows past the article's end are not drawn, so the last layers may hold fewer than
            // frameCount rows.
            for (int k = first; k < first + Styles.frameCount && k <= lastRow; k++) {
                last = drawSlot(canvas, k, Styles.layerX[i]);
            }
            Styles.layerY[i] = last.startX;
        }
        Styles.ready = row == 0;
        // E.g. lastRow 30, frameCount 10 and layer 2 starting at row 25: 5 < 10, so dirty is set.
        Styles.dirty = lastRow - Styles.layerAlpha[2] < Styles.frameCount;
    }

    /**
     * Keeps frameIndex inside the article and reloads the layers so that the frame sits a third
     * of a layer below the top of layer 0.
     */
    public static void resetScroll() {
        ArrayList<WordSlot> slots = Styles.slots;
        if (slots == null || slots.isEmpty()) return;
        // The furthest frameIndex is one view height before the last slot's startX; e.g. startX
        // 5000 and viewHeight 800 give 4200. When the article is shorter than the view, max is
        // negative and the second clamp sets 0.
        int max = slots.get(slots.size() - 1).startX - ArticleView.viewHeight;
        if (Styles.frameIndex > max) Styles.frameIndex = max;
        if (Styles.frameIndex < 0) Styles.frameIndex = 0;
        int row = 0;
        for (int i = 0; i < slots.size(); i++) {
            // The first slot that starts below frameIndex names the row; when none does, row stays
            // 0.
            if (slots.get(i).startX > Styles.frameIndex) {
                row = slots.get(i).offsetY;
                break;
            }
        }
        // E.g. frameCount 12 and row 20 reload from row 16; results below 0 are clamped by
        // scrollTo.
        scrollTo(row - Styles.frameCount / 3);
    }

    /**
     * Lays the article out again after a word changed (one slot) or a display mode changed (null)
     * and redraws the loaded rows. Off the UI thread the work is posted to it.
     */
    public static void refreshSlot(final WordSlot slot) {
        // The posted runnable calls this method again, and on the UI thread that call passes this
        // check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    refreshSlot(slot);
                }
            });
            return;
        }
        if (slot != null) {
            // The widths are reset before any early return, so they stay -1 until the next layout
            // pass.
            slot.wordWidth = -1;
            slot.prefixWidth = -1;
            slot.suffixWidth = -1;
            slot.extraWidth = -1;
            slot.noteWidth = -1;
        }
        if (!ReaderHelper.isReadingMode() || Styles.canvases[0] == null || ArticleParser.wordItems.isEmpty()) return;
        // remeasure is true only for a full refresh, and it is cleared in finally so that a
        // failing layout can't leave it set for later calls.
        ArticleParser.remeasure = slot == null;
        try {
            ArticleRenderer.computeDrawParameters();
        } finally {
            ArticleParser.remeasure = false;
        }
        // Repaints from layer 0's first row, keeping the scroll place.
        scrollTo(Styles.layerAlpha[0]);
        ReaderHelper.refreshArticleView();
    }

    /**
     * After a display mode or a mark changed: every word's note and text are built again and the
     * article is laid out anew.
     */
    public static void applyChanges() {
        ReaderHelper.buildAllDisplayNames(ArticleParser.wordItems);
        refreshSlot(null);
    }

    /**
     * The count of edits not yet uploaded, at the top right; "…" follows it while an upload runs.
     */
    public static void drawOverlay(Canvas canvas, int pendingCount, boolean uploading) {
        // E.g. 3 pending while uploading gives "待上传 3 …".
        String text = "待上传 " + pendingCount + (uploading ? " …" : "");
        float width = Styles.smallPaint.measureText(text);
        // The measured width right-aligns the text at margin from the right edge; subSize serves
        // as the baseline y.
        canvas.drawText(text, canvas.getWidth() - width - Styles.margin, Styles.subSize, Styles.smallPaint);
    }

    /**
     * A tap on a word: grammar mode opens the grammar dialog, translation mode the translation
     * dialog. Otherwise the word is spoken, and playback goes on from the tapped word, its segment
     * or its sentence, as the listen mode plays.
     */
    public static void handleWordClick(WordSlot slot, WordData info, ArticleActivity activity, boolean translate, int index) {
        int mode = ArticleParser.listenMode;
        // Modes 11 and 10 only open a dialog and leave playback untouched.
        if (mode == 11) {
            new SyntacticDialog(activity, slot).show();
            return;
        }
        if (mode == 10) {
            new TranslateDialog(activity, slot).show();
            return;
        }
        // Queued play tasks are dropped before a new start index is chosen.
        AudioPlayer.resetPlayTasks();
        if (mode == 1) {
            // Segment groups match on both offsets and segmentIndex, sentence groups on the
            // offsets alone; in other modes autoPlayIndex keeps its earlier value.
            AudioPlayer.autoPlayIndex = indexOfGroup(ArticleParser.segmentAudioWords, info, true);
        } else if (mode == 2 || mode == 4) {
            AudioPlayer.autoPlayIndex = indexOfGroup(ArticleParser.sentenceAudioWords, info, false);
        } else {
            WordHighlighter.focusWord(slot);
        }
        AudioPlayer.playSegmentAudio(info, AudioPlayer.autoPlayIndex, ArticleParser.bookName, 1);
    }

    /** The index of the segment (or sentence) audio word that holds the word, or 0. */
    private static int indexOfGroup(ArrayList<WordSlot> list, WordData info, boolean segment) {
        for (int i = 0; i < list.size(); i++) {
            WordData head = list.get(i).info;
            if (head.startOffset == info.startOffset && head.endOffset == info.endOffset
                    && (!segment || head.segmentIndex == info.segmentIndex)) {
                return i;
            }
        }
        // A word in no group gives 0, the same result as a match on the first group, so playback
        // then starts from the first group.
        return 0;
    }

    /**
     * A double press on the item being played: it is skipped the next three times it comes up,
     * its marker shows, and playback moves on.
     */
    public static void handleDoublePress() {
        PlayState current = AudioPlayer.currentWordCount;
        if (current == null) return;
        current.position = 3;
        current.played = true;
        if (current.chapter != null) {
            // Any bottomIndex other than -1 makes drawWord paint the skip dot, and refreshSlot
            // lays the row out again and repaints it.
            current.chapter.bottomIndex = ArticleParser.listenMode;
            refreshSlot(current.chapter);
        }
        AudioPlayer.resetPlayTasks();
    }

    // ==== 文件 ====

    public static String getBaseName(String name) {
        int dot = name.lastIndexOf('.');
        // E.g. "a.b.mp3" gives "a.b". A name without a dot, or with one only at the start such as
        // ".nomedia", is returned whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static void copyStreamToFile(InputStream in, String path) throws java.io.IOException {
        File target = new File(path);
        // A bare file name has no parent, so no folder is made.
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        // FileOutputStream truncates a file that already exists.
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            // A read of 0 bytes ends the copy just as the end of the stream does. The input is
            // closed in finally even when writing fails, so the caller hands its ownership over.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
    }

    /**
     * The article's &lt;head&gt; element, which carries book_id, or null when the file cannot be
     * read.
     */
    public static Element parseXmlRoot(String ttxPath) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(ttxPath), Styles.tag.toCharArray())) {
            // Only the first entry, opened with Styles.tag as the password, is parsed; an archive
            // with no entries gives null.
            if (in.getNextEntry() == null) return null;
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            // getElementsByTagName searches all descendants, so the first head anywhere in the
            // document is returned; when there is none, item(0) is null and so is the result.
            return (Element) root.getElementsByTagName("head").item(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Imports a .ttd book package, a zip with one folder per book. Each article's XML becomes
     * AppStorage.dataSubDir/&lt;book&gt;/&lt;name&gt;.ttx, written as copyAssetsToCache writes
     * the assets; every other file (the audio, words.tta, dictionary.txt) goes to
     * AppStorage.audioDir/&lt;book&gt;/. Failures are only logged.
     */
    public static void openTtd(String path) {
        // Names are read as UTF-8 even when the package does not flag them so.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(path), StandardCharsets.UTF_8)) {
            LocalFileHeader entry;
            while ((entry = in.getNextEntry()) != null) {
                String entryName = entry.getFileName();
                int slash = entryName.indexOf('/');
                // Only files inside a book's folder are taken.
                if (entry.isDirectory() || slash <= 0) continue;
                String book = entryName.substring(0, slash);
                // E.g. Book1/sub/ch1.mp3 gives book Book1 and name ch1.mp3, so subfolders are
                // flattened into the book's folder.
                String name = entryName.substring(entryName.lastIndexOf('/') + 1);
                new File(AppStorage.dataSubDir + "/" + book).mkdirs();
                new File(AppStorage.audioDir + "/" + book).mkdirs();
                if (name.endsWith(".xml")) {
                    // E.g. Book1/ch1.xml becomes dataSubDir/Book1/ch1.ttx.
                    String target = AppStorage.dataSubDir + "/" + book + "/" + getBaseName(name) + ".ttx";
                    // A newer package replaces the article.
                    new File(target).delete();
                    DownloadManager.writeTtx(in, target);
                } else {
                    // Files.copy leaves the stream open, so the loop can go on to the next entry;
                    // an existing file is overwritten.
                    Files.copy(in, new File(AppStorage.audioDir + "/" + book + "/" + name).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flags are set even when the import failed partway, so whatever was written is picked
        // up.
        PlaybackQueue.needsRescan = true;
        PlaybackQueue.needsDirRefresh = true;
    }

    // ==== 签名与口令 ====

    /**
     * Lower-case hex MD5 of the text.
     */
    public static String hashString(String text) {
        try {
            // The 16 digest bytes are written as two hex digits each, giving 32 characters; b &
            // 0xff keeps negative bytes from sign-extending.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are always present on the Java platform, so this wrap only satisfies
            // the checked exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * Collapses doubled slashes in the path, keeping the text before "/manager/" as long as it
     * was, since callers cut the result at an index found in the original.
     */
    public static String normalizeUrl(String url) {
        int start = url.indexOf("/manager/");
        if (start < 0) return url;
        // E.g. a//b/manager//c///d becomes a//b/manager/c/d, and the "//" before /manager/ is left
        // untouched.
        return url.substring(0, start) + url.substring(start).replaceAll("/{2,}", "/");
    }

    /**
     * The archive password of the articles this install writes and reads, derived from the user
     * code.
     */
    public static String computeTag(String userCode) {
        // The first 16 hex characters, which are the first 8 digest bytes, of hashString over a
        // fixed prefix joined to userCode, so the same user code always gives the same tag.
        return hashString("tingting" + userCode).substring(0, 16);
    }
}
