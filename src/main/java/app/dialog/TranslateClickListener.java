/*
 * Applies the translate dialog's buttons to the current WordSlot: OK stores the typed text and
 * cancel closes. Two group buttons create, remove or extend word groups, tracked in
 * info.lineIndex, among neighbouring words with the same startOffset and endOffset. OK edits and
 * group changes rebuild read flags and display names over all of ArticleParser.wordItems before
 * redrawing the article view.
 */
package app.dialog;

import android.view.View;
import android.widget.EditText;

import com.cylato.tingting.R;

import java.util.HashMap;
import java.util.HashSet;

import app.article.parse.ArticleParser;
import app.article.parse.AppHelper;
import app.article.parse.ReaderHelper;
import app.article.parse.WordSlot;
import app.download.WordSyncTask;

/**
 * Handles the translate dialog buttons. Every change goes onto wordSlot.info and into
 * ArticleParser.configCache with state 1. Every click ends with TranslateDialog.refresh and a sync.
 */
public final class TranslateClickListener implements View.OnClickListener {
    public final TranslateDialog dialog;

    public TranslateClickListener(TranslateDialog translateDialog) {
        dialog = translateDialog;
    }

    @Override
    public final void onClick(View view) {
        TranslateWrapper wrapper = dialog.translateWrapper;
        WordSlot wordSlot = dialog.wordSlot;
        // An id matching no case skips the switch but still reaches the refresh and sync below.
        switch (view.getId()) {
            case R.id.manager_translate_button_right_ok: {
                EditText editText = (EditText) wrapper.dialog.findViewById(R.id.edit_text_manager_translate_txt);
                String text = editText.getText().toString();
                // Blank or whitespace-only input changes nothing, but the dialog is still
                // dismissed.
                if (text != null && text.trim().length() > 0) {
                    // A grouped word takes the text as fontName, others as lineText. The
                    // record copies both fields either way.
                    if (wordSlot.info.bold) {
                        wordSlot.info.fontName = text;
                    } else {
                        wordSlot.info.lineText = text;
                    }
                    String keyOf = AppHelper.keyOf(wordSlot);
                    HashMap<String, TranslationRecord> map = ArticleParser.configCache;
                    TranslationRecord phraseData = map.get(keyOf);
                    if (phraseData == null) {
                        phraseData = new TranslationRecord();
                        map.put(keyOf, phraseData);
                    }
                    phraseData.key = wordSlot.info.lineText;
                    phraseData.text = wordSlot.info.fontName;
                    phraseData.state = 1;
                    // Runs over the whole wordItems list, not only this word, before the article
                    // view is redrawn.
                    ReaderHelper.updateReadFlags(ArticleParser.wordItems);
                    ReaderHelper.buildAllDisplayNames(ArticleParser.wordItems);
                    AppHelper.refreshSlot(null);
                    ReaderHelper.refreshArticleView();
                }
                wrapper.dialog.dismiss();
            }
            break;
            case R.id.manager_translate_left_cancel: {
                // Cancel dismisses the TranslateDialog itself rather than wrapper.dialog and
                // changes no data.
                dialog.dismiss();
            }
            break;
            case R.id.manager_translate_word_group_setting_start: {
                int groupIndex;
                TranslationRecord translationRecord;
                // A grouped word is ungrouped alone: only its lineIndex, its bold flag and its
                // record value become -1, and the rest of its group is untouched.
                if (wordSlot.info.lineIndex > -1) {
                    wordSlot.info.lineIndex = -1;
                    wordSlot.info.bold = false;
                    String key = AppHelper.keyOf(wordSlot);
                    HashMap<String, TranslationRecord> map = ArticleParser.configCache;
                    TranslationRecord record = map.get(key);
                    if (record == null) {
                        record = new TranslationRecord();
                        record.value = -1;
                        map.put(key, record);
                    } else {
                        record.value = -1;
                    }
                    translationRecord = record;
                } else {
                    // Collect the group indices used in this sentence and take the lowest free one
                    HashSet<Integer> hashSet = TranslateWrapper.selectedIndices;
                    hashSet.clear();
                    // Both scans include the current word and stop at the first neighbour with
                    // different offsets or at an end of the list; ungrouped words add -1 to the
                    // set.
                    for (int index = wordSlot.indexOfWordsDrawable; index < ArticleParser.wordItems.size() && ArticleParser.wordItems.get(index).info.endOffset == wordSlot.info.endOffset && ArticleParser.wordItems.get(index).info.startOffset == wordSlot.info.startOffset; index++) {
                        hashSet.add(ArticleParser.wordItems.get(index).info.lineIndex);
                    }
                    for (int index = wordSlot.indexOfWordsDrawable; index > -1 && ArticleParser.wordItems.get(index).info.endOffset == wordSlot.info.endOffset && ArticleParser.wordItems.get(index).info.startOffset == wordSlot.info.startOffset; index--) {
                        hashSet.add(ArticleParser.wordItems.get(index).info.lineIndex);
                    }
                    // Finds the lowest non-negative index missing from the set. The -1 entry
                    // counts toward the size, letting the loop reach one past the used indices,
                    // e.g. {-1, 0, 1} gives 2, {-1, 0, 2} gives 1 and {-1} gives 0.
                    for (groupIndex = 0; groupIndex < hashSet.size() && hashSet.contains(Integer.valueOf(groupIndex)); groupIndex++) {
                    }
                    wordSlot.info.lineIndex = groupIndex;
                    // The bold flag set here is the one the OK button tests to choose fontName.
                    wordSlot.info.bold = true;
                    String key = AppHelper.keyOf(wordSlot);
                    HashMap<String, TranslationRecord> map = ArticleParser.configCache;
                    TranslationRecord record = map.get(key);
                    if (record == null) {
                        record = new TranslationRecord();
                        record.value = wordSlot.info.lineIndex;
                        map.put(key, record);
                    } else {
                        record.value = wordSlot.info.lineIndex;
                    }
                    translationRecord = record;
                }
                // The record, new or reused, gets state 1 in both branches, with value holding the
                // new group index or -1.
                translationRecord.state = 1;
                ReaderHelper.updateReadFlags(ArticleParser.wordItems);
                ReaderHelper.buildAllDisplayNames(ArticleParser.wordItems);
                AppHelper.refreshSlot(null);
                ReaderHelper.refreshArticleView();
                wrapper.dialog.dismiss();
            }
            break;
            case R.id.manager_translate_word_group_setting_end: {
                if (wordSlot.info.lineIndex > -1) {
                    // Ungroup this word together with the preceding words of its group
                    int groupStart = -1;
                    // groupStart ends at the first word of the unbroken run sharing this word's
                    // group index and offsets. The current word always matches itself, so
                    // groupStart is at least indexOfWordsDrawable when that index is 0 or more.
                    for (int index = wordSlot.indexOfWordsDrawable; index > -1 && ArticleParser.wordItems.get(index).info.endOffset == wordSlot.info.endOffset && ArticleParser.wordItems.get(index).info.startOffset == wordSlot.info.startOffset && ArticleParser.wordItems.get(index).info.lineIndex == wordSlot.info.lineIndex; index--) {
                        groupStart = index;
                    }
                    // If the run is only this word, first is this word; otherwise first is one
                    // past groupStart, e.g. a run 3..5 with current word 5 clears words 4 and 5
                    // while word 3 keeps its index.
                    int first = (groupStart == wordSlot.indexOfWordsDrawable ? wordSlot.indexOfWordsDrawable - 1 : groupStart) + 1;
                    for (int index = first; index < wordSlot.indexOfWordsDrawable + 1; index++) {
                        WordSlot wordSlot2 = ArticleParser.wordItems.get(index);
                        wordSlot2.info.lineIndex = -1;
                        String key = AppHelper.keyOf(wordSlot2);
                        HashMap<String, TranslationRecord> map = ArticleParser.configCache;
                        TranslationRecord record = map.get(key);
                        if (record == null) {
                            record = new TranslationRecord();
                            map.put(key, record);
                        }
                        record.value = -1;
                        record.state = 1;
                    }
                } else {
                    // Extend the nearest preceding group of the sentence up to this word
                    int groupStart = -1;
                    // The loop starts at the current word, whose lineIndex is not above -1 in this
                    // branch, so the first hit is the nearest earlier grouped word with the same
                    // offsets.
                    for (int index = wordSlot.indexOfWordsDrawable; index > -1 && ArticleParser.wordItems.get(index).info.endOffset == wordSlot.info.endOffset && ArticleParser.wordItems.get(index).info.startOffset == wordSlot.info.startOffset; index--) {
                        if (ArticleParser.wordItems.get(index).info.lineIndex > -1) {
                            groupStart = index;
                            break;
                        }
                    }
                    // Without a grouped word earlier in the run nothing changes, though the
                    // rebuild, redraw and dismiss still run. For example, with word 2 in group 1,
                    // words 3 and 4 ungrouped and current word 4, words 3 and 4 join group 1.
                    if (groupStart > -1) {
                        for (int index = groupStart + 1; index <= wordSlot.indexOfWordsDrawable; index++) {
                            WordSlot wordSlot3 = ArticleParser.wordItems.get(index);
                            wordSlot3.info.lineIndex = ArticleParser.wordItems.get(groupStart).info.lineIndex;
                            String key = AppHelper.keyOf(wordSlot3);
                            HashMap<String, TranslationRecord> map = ArticleParser.configCache;
                            TranslationRecord record = map.get(key);
                            if (record == null) {
                                record = new TranslationRecord();
                                map.put(key, record);
                            }
                            record.value = ArticleParser.wordItems.get(groupStart).info.lineIndex;
                            record.state = 1;
                        }
                    }
                }
                ReaderHelper.updateReadFlags(ArticleParser.wordItems);
                ReaderHelper.buildAllDisplayNames(ArticleParser.wordItems);
                AppHelper.refreshSlot(null);
                ReaderHelper.refreshArticleView();
                wrapper.dialog.dismiss();
            }
            break;
        }
        TranslateDialog.refresh();
        new WordSyncTask(null, null).execute(new String[]{"6"});
    }
}
