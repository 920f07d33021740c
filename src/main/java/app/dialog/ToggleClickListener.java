/*
 * Flips a word's hasSpace flag on click and records it in ArticleParser.configCache. It then
 * redraws that word and the article, closes the dialog, starts a WordSyncTask with "6" and calls
 * TranslateDialog.refresh. The record for the word's key is created on first use, and marked
 * mirrors the new flag as 1 or 0 with state 1.
 */
package app.dialog;

import android.view.View;

import java.util.HashMap;

import app.article.parse.ArticleParser;
import app.article.parse.AppHelper;
import app.article.parse.ReaderHelper;
import app.article.parse.WordSlot;
import app.download.WordSyncTask;

public final class ToggleClickListener implements View.OnClickListener {
    public final TranslateDialog dialog;

    public ToggleClickListener(TranslateDialog translateDialog) {
        dialog = translateDialog;
    }

    @Override
    public final void onClick(View view) {
        WordSlot wordSlot = dialog.wordSlot;
        // italic is set to the new hasSpace value rather than toggled on its own, so after a click
        // the two flags match.
        if (wordSlot.info.hasSpace) {
            wordSlot.info.hasSpace = false;
            wordSlot.info.italic = false;
        } else {
            wordSlot.info.hasSpace = true;
            wordSlot.info.italic = true;
        }
        TranslateWrapper wrapper = dialog.translateWrapper;
        String keyOf = AppHelper.keyOf(wordSlot);
        HashMap<String, TranslationRecord> map = ArticleParser.configCache;
        TranslationRecord phraseData = map.get(keyOf);
        if (phraseData == null) {
            phraseData = new TranslationRecord();
            map.put(keyOf, phraseData);
        }
        phraseData.marked = wordSlot.info.hasSpace ? 1 : 0;
        phraseData.state = 1;
        ReaderHelper.buildDisplayName(wordSlot);
        AppHelper.refreshSlot(wordSlot);
        ReaderHelper.refreshArticleView();
        wrapper.dialog.dismiss();
        new WordSyncTask(null, null).execute(new String[]{"6"});
        TranslateDialog.refresh();
    }
}
