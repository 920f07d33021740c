/*
 * Builds the translate dialog for one WordSlot. The constructor sets the title and layout and
 * creates the TranslateWrapper that updateText reaches the dialog through. onCreate then wires the
 * OK, cancel, group start and group end buttons to a single click listener, and the new-word
 * toggle to its own listener. The static refresh rebuilds unsetCount from
 * ArticleParser.configCache, and WordSyncTask calls it after each upload. Because of this, the
 * count is process-wide rather than tied to one open dialog.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.cylato.tingting.R;

import java.util.Map;

import app.article.parse.ArticleParser;
import app.article.parse.WordSlot;

/**
 * The translate dialog for one word: its translation (the group label when the word starts a
 * group), its group start and end, and its new-word mark. Edits are stored in
 * ArticleParser.configCache by the listeners.
 */
public final class TranslateDialog extends android.app.AlertDialog {

    /**
     * Number of configCache entries whose state is neither 3 nor 5; rebuilt by refresh.
     */
    public static int unsetCount;

    public WordSlot wordSlot;
    public TranslateWrapper translateWrapper;

    public TranslateDialog(Context context, WordSlot slot) {
        super(context, 0);
        this.wordSlot = slot;
        // Made before anything else touches the dialog, because updateText finds the edit field
        // only through translateWrapper.dialog.
        this.translateWrapper = new TranslateWrapper(this);
        setTitle(slot.info.word);
        setView(getLayoutInflater().inflate(R.layout.aa_manager_translate, null));
    }

    /**
     * Puts text into the edit field, with the cursor at its end.
     */
    static void updateText(TranslateDialog dialog, String text) {
        // findViewById only finds the field once the dialog's content view exists, that is after
        // onCreate has run.
        EditText editText = (EditText) dialog.translateWrapper.dialog.findViewById(R.id.edit_text_manager_translate_txt);
        editText.setText(text);
        // Placing the cursor after the last character lets the user append at once; an empty text
        // gives selection 0.
        editText.setSelection(editText.getText().length());
    }

    /**
     * Recomputed from zero over all entries on each call.
     */
    public static void refresh() {
        unsetCount = 0;
        for (Map.Entry<String, TranslationRecord> entry : ArticleParser.configCache.entrySet()) {
            int i = entry.getValue().state;
            // Example: entries in states 1, 3 and 5 give unsetCount 1, because only the state-1
            // entry is counted.
            if (i != 3 && i != 5) {
                unsetCount++;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The four buttons share one listener instance, so telling them apart is left to the View
        // it receives.
        TranslateClickListener onClick = new TranslateClickListener(this);
        findViewById(R.id.manager_translate_button_right_ok).setOnClickListener(onClick);
        findViewById(R.id.manager_translate_left_cancel).setOnClickListener(onClick);
        findViewById(R.id.manager_translate_word_group_setting_start).setOnClickListener(onClick);
        findViewById(R.id.manager_translate_word_group_setting_end).setOnClickListener(onClick);
        ToggleButton newWord = (ToggleButton) findViewById(R.id.manager_translate_new_word_toggle);
        // The toggle's starting state comes from info.hasSpace, and its clicks go to
        // ToggleClickListener rather than the shared button listener.
        newWord.setChecked(wordSlot.info.hasSpace);
        newWord.setOnClickListener(new ToggleClickListener(this));

        // The word's translation and group label are offered as candidates, when set; a tap copies
        // one into the edit field.
        EditText editText = (EditText) findViewById(R.id.edit_text_manager_translate_txt);
        Button wordCandidate = (Button) findViewById(R.id.manager_translate_candidate_word);
        wordCandidate.setText(wordSlot.info.lineText);
        wordCandidate.setOnClickListener(new ButtonTextSetter(editText));
        // GONE also frees the button's space, so an empty or null translation leaves no blank gap
        // in the layout.
        wordCandidate.setVisibility(TextUtils.isEmpty(wordSlot.info.lineText) ? View.GONE : View.VISIBLE);
        Button groupCandidate = (Button) findViewById(R.id.manager_translate_candidate_group);
        groupCandidate.setText(wordSlot.info.fontName);
        groupCandidate.setOnClickListener(new ButtonTextSetter(editText));
        groupCandidate.setVisibility(TextUtils.isEmpty(wordSlot.info.fontName) ? View.GONE : View.VISIBLE);

        // The field starts with the text OK would replace: the group label for a group start,
        // else the translation.
        editText.post(new SafeRunnable(this, wordSlot.info.bold ? wordSlot.info.fontName : wordSlot.info.lineText));
    }
}
