/*
 * Edits one WordSlot's role index and its left and right texts through a dialog. onCreate wires
 * one SyntacticClickListener to all 21 buttons, loads the state either from
 * ArticleParser.phraseStates under AppHelper.keyOf(item) or from the word's info fields, and shows
 * it via refreshPreview. Listener clicks edit the state and call commit, which copies it back onto
 * item.info, stores it in phraseStates, redraws and starts a SyntacticSyncTask. applyToFollowing
 * works on the shared ArticleParser.wordItems list and phraseStates, and recountPending rebuilds
 * the static unsetCount over the whole map.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cylato.tingting.R;

import java.util.HashMap;
import java.util.Map;

import app.article.parse.ArticleParser;
import app.article.parse.AppHelper;
import app.article.parse.ReaderHelper;
import app.article.parse.Styles;
import app.article.parse.WordSlot;
import app.download.SyntacticSyncTask;

public final class SyntacticDialog extends android.app.AlertDialog {

    /**
     * Static and shared by all dialogs: the number of phraseStates entries whose state is neither
     * 3 nor 5, valid only as of the last recountPending call.
     */
    public static int unsetCount;

    public final Context      context;
    public WordSlot          item ;
    /**
     * Fresh for each dialog; onCreate copies cached values into it, so commit replaces a cached
     * entry with this object rather than editing the old one.
     */
    public SyntacticState       state  = new SyntacticState();

    public SyntacticDialog(Context context, WordSlot item) {
        super(context, 0);
        this.item = item;
        setView(getLayoutInflater().inflate(R.layout.aa_manager_syntactic, null));
        this.context = context;
    }

    /**
     * Copies state onto item.info, caches it, dismisses, refreshes and starts the sync with "4".
     * The role is colorIndex, which also holds a role restored from the article or propagated by
     * applyToFollowing; a colorIndex not above 0 gives -1.
     */
    public static void commit(SyntacticDialog dialog) {
        // Commit colorIndex → info.lineHeightValue, -1 when unset
        if (dialog.state.colorIndex > 0) {
            WordSlot wordSlot = dialog.item;
            wordSlot.info.lineHeightValue = dialog.state.colorIndex;
        } else {
            WordSlot wordSlot = dialog.item;
            wordSlot.info.lineHeightValue = -1;
        }
        // Set to 1 on every commit, even when nothing changed, so the entry counts toward
        // unsetCount.
        dialog.state.state = 1;

        // Commit leftText → info.note (empty text only after a clear)
        if (!dialog.state.cleared && (dialog.state.leftText == null || dialog.state.leftText.trim().length() <= 0)) {
            // skip
        } else {
            // The note gets the trimmed text while the cached state keeps it untrimmed, e.g.
            // leftText " big " writes note "big".
            WordSlot wordSlot = dialog.item;
            wordSlot.info.note = dialog.state.leftText.trim();
            dialog.state.state = 1;
        }

        // Commit rightText → info.subtitle (empty text only after a clear)
        if (!dialog.state.cleared && (dialog.state.rightText == null || dialog.state.rightText.trim().length() <= 0)) {
            // skip
        } else {
            WordSlot wordSlot = dialog.item;
            wordSlot.info.subtitle = dialog.state.rightText.trim();
            dialog.state.state = 1;
        }

        // The map holds this dialog's state object itself under the item's key, replacing any
        // earlier entry for that key.
        ArticleParser.phraseStates.put(AppHelper.keyOf(dialog.item), dialog.state);
        // item.info is already updated at this point, so the slot and article redraws after the
        // dismiss show the committed values.
        dialog.dismiss();
        AppHelper.refreshSlot(dialog.item);
        ReaderHelper.refreshArticleView();
        new SyntacticSyncTask().execute(new String[]{"4"});
    }

    /**
     * Called before commit, so dialog.state.colorIndex already holds the new role or -1; the
     * current word itself is left for commit to update.
     */
    public static void applyToFollowing(SyntacticDialog dialog, int colorIndex) {
        int found = -1;

        // Scan backwards through the same sentence for a word marked with this colorIndex;
        // a word marked with another colorIndex ends the scan
        for (int j = dialog.item.indexOfWordsDrawable - 1; j > -1; j--) {
            WordSlot wordSlot = ArticleParser.wordItems.get(j);
            if (wordSlot.info.endOffset != dialog.item.info.endOffset
                    || wordSlot.info.startOffset != dialog.item.info.startOffset) {
                break;
            }
            HashMap<String, SyntacticState> map = ArticleParser.phraseStates;
            String keyOf = AppHelper.keyOf(wordSlot);
            SyntacticState stateOf = map.get(keyOf);
            // Words with no cached state or a role of 0 or less are skipped and do not stop the
            // scan.
            if (stateOf == null || stateOf.colorIndex <= 0 || stateOf.colorIndex == colorIndex) {
                if (stateOf == null || stateOf.colorIndex != colorIndex) {
                    continue;
                }
                // With a role set, the nearest match stops the scan, e.g. current word at 6 with
                // role 2, index 5 without state is skipped and index 4 has role 2, so found is 4.
                // With the role toggled off (-1), the scan goes on and found ends at the earliest
                // match of the run.
                found = j;
                if (dialog.state.colorIndex > 0) {
                    break;
                }
                continue;
            }
            break;
        }

        // Propagate colorIndex to the words between the match and the current word
        if (found > -1) {
            // Covers only indices strictly between the match and the current word, so the word at
            // found keeps its role even when -1 is propagated.
            for (int index = found + 1; index < dialog.item.indexOfWordsDrawable; index++) {
                WordSlot item2 = ArticleParser.wordItems.get(index);
                HashMap<String, SyntacticState> map2 = ArticleParser.phraseStates;
                String keyOf2 = AppHelper.keyOf(item2);
                SyntacticState stateOf2 = map2.get(keyOf2);
                if (stateOf2 == null) {
                    stateOf2 = new SyntacticState();
                    stateOf2.key = AppHelper.keyOf(item2);
                    map2.put(stateOf2.key, stateOf2);
                }
                // Words without a cached entry get a new SyntacticState holding only the key, this
                // role and state 1; their lineHeightValue is set to the same role.
                stateOf2.colorIndex = dialog.state.colorIndex;
                item2.info.lineHeightValue = stateOf2.colorIndex;
                stateOf2.state = 1;
            }
        }
    }

    public final void refreshPreview() {
        Drawable drawable2;
        TextView textView = (TextView) findViewById(R.id.manager_syntactic_text_view_tile);
        textView.setText(state.leftText + item.info.word + state.rightText);

        // Only indices from 1 up to the last index of highlightColors get a color layer under the
        // border; 0, -1 or an index past the array draw the border alone.
        if (state.colorIndex > 0 && state.colorIndex < Styles.highlightColors.length) {
            drawable2 = new LayerDrawable(new Drawable[]{new ColorDrawable(Styles.highlightColors[state.colorIndex]), ContextCompat.getDrawable(context, R.drawable.border)});
            textView.setBackground(drawable2);
            textView.postInvalidate();
        } else {
            drawable2 = new LayerDrawable(new Drawable[]{ContextCompat.getDrawable(context, R.drawable.border)});
            textView.setBackground(drawable2);
            textView.postInvalidate();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One listener instance serves all 21 buttons and dispatches on the view id.
        SyntacticClickListener onClick = new SyntacticClickListener(this);
        findViewById(R.id.button_dialog_manager_syntactic_MT_subject_left).setOnClickListener(onClick);
        findViewById(R.id.button_dialog_manager_syntactic_MT_subject_right).setOnClickListener(onClick);
        findViewById(R.id.button_dialog_manager_syntactic_MT_verb_left).setOnClickListener(onClick);
        findViewById(R.id.button_dialog_manager_syntactic_MT_verb_right).setOnClickListener(onClick);
        findViewById(R.id.button_dialog_manager_syntactic_MT_object_left).setOnClickListener(onClick);
        findViewById(R.id.button_dialog_manager_syntactic_MT_object_right).setOnClickListener(onClick);
        findViewById(R.id.button_dialog_manager_syntactic_MT_predicative_left).setOnClickListener(onClick);
        findViewById(R.id.button_dialog_manager_syntactic_MT_predicative_right).setOnClickListener(onClick);
        findViewById(R.id.button_dialog_manager_syntactic_adjective_left).setOnClickListener(onClick);
        findViewById(R.id.button_dialog_manager_syntactic_adjective_right).setOnClickListener(onClick);
        findViewById(R.id.button_dialog_manager_syntactic_adverbial_left).setOnClickListener(onClick);
        findViewById(R.id.button_dialog_manager_syntactic_adverbial_right).setOnClickListener(onClick);
        findViewById(R.id.button_dialog_manager_syntactic_complement_left).setOnClickListener(onClick);
        findViewById(R.id.button_dialog_manager_syntactic_complement_right).setOnClickListener(onClick);
        findViewById(R.id.button_dialog_manager_syntactic_appositive_left).setOnClickListener(onClick);
        findViewById(R.id.button_dialog_manager_syntactic_appositive_right).setOnClickListener(onClick);
        findViewById(R.id.button_dialog_manager_syntactic_parenthetical_left).setOnClickListener(onClick);
        findViewById(R.id.button_dialog_manager_syntactic_parenthetical_right).setOnClickListener(onClick);
        findViewById(R.id.manager_syntactic_clear).setOnClickListener(onClick);
        findViewById(R.id.manager_syntactic_left_cancel).setOnClickListener(onClick);
        findViewById(R.id.manager_syntactic_button_right_ok).setOnClickListener(onClick);

        // Restore state from cache
        String keyOf = AppHelper.keyOf(item);
        SyntacticState existing = ArticleParser.phraseStates.get(keyOf);
        // With no cached entry the role and texts come from the word's info and value stays -1. A
        // cached entry is copied field by field, but cleared and state are not, so cleared starts
        // false each time the dialog opens.
        if (existing == null) {
            state.key = keyOf;
            state.leftText = item.info.note;
            state.rightText = item.info.subtitle;
            state.colorIndex = item.info.lineHeightValue;
        } else {
            state.key = existing.key;
            state.leftText = existing.leftText;
            state.rightText = existing.rightText;
            state.value = existing.value;
            state.colorIndex = existing.colorIndex;
        }
        refreshPreview();
    }

    public static void recountPending() {
        unsetCount = 0;
        // Rebuilt from zero on each call, e.g. entries with state 1, 3 and -1 give unsetCount 2.
        for (Map.Entry<String, SyntacticState> entry : ArticleParser.phraseStates.entrySet()) {
            int i = entry.getValue().state;
            if (i != 3 && i != 5) {
                unsetCount++;
            }
        }
    }
}
