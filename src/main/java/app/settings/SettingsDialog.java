/*
 * Builds the settings dialog from dialog_settings and, once the dialog is created, fills each
 * spinner from a string array. Each spinner's entry is preselected from a static field of
 * ArticleParser or PlaybackControls, and only then is its listener attached. The difficulty
 * spinner is the one case where the position is computed rather than read: each item is parsed and
 * compared with ArticleParser.frequentWordLimit. The close button only dismisses.
 */
package app.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.cylato.tingting.R;
import com.cylato.tingting.activityMain.MainActivity;

import app.article.parse.ArticleParser;
import app.playback.PlaybackControls;

/**
 * The settings: nine spinners, one listener each. Each selection is set from the value in use
 * before the listener is attached, so opening the dialog changes nothing; the guarded listeners
 * would ignore a callback for the restored position anyway.
 */
public final class SettingsDialog extends android.app.AlertDialog {
    public MainActivity activity;

    /**
     * Theme 0 makes AlertDialog take its default alert theme from the activity; the inflated view
     * is only handed to setView here and joins the window when onCreate runs.
     */
    public SettingsDialog(MainActivity activity) {
        super(activity, 0);
        this.activity = activity;
        setView(getLayoutInflater().inflate(R.layout.dialog_settings, null));
    }

    /**
     * Gives the spinner the items of arrayId, selects position and attaches listener.
     */
    public final void bindSpinner(int spinnerId, int arrayId, int position, AdapterView.OnItemSelectedListener listener) {
        String[] items = activity.getResources().getStringArray(arrayId);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The view given to setView is installed by super.onCreate, so bindSpinner works only
        // after that call; before it, findViewById finds nothing.
        Spinner spinner = (Spinner) findViewById(spinnerId);
        spinner.setAdapter(adapter);
        // Passing false selects the item without animating.
        spinner.setSelection(position, false);
        spinner.setOnItemSelectedListener(listener);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Difficulty items are "a/b" and stand for the limit b / a; the item giving the current
        // limit is selected, or the default 500 when none does.
        String[] difficulty = activity.getResources().getStringArray(R.array.settings_difficulty_items);
        int difficultyPosition = 0;
        for (int i = 0; i < difficulty.length; i++) {
            String[] split = difficulty[i].split("/");
            // Integer division: an item "3/1000" gives 333, "2/1000" gives 500. Each item needs an
            // integer on both sides of "/" and a nonzero first part, or onCreate throws.
            int limit = Integer.parseInt(split[1]) / Integer.parseInt(split[0]);
            // An exact match ends the search even if a 500 item came earlier. A 500 item seen
            // before any match is kept as the fallback, and if there are several the last one
            // wins.
            if (limit == ArticleParser.frequentWordLimit) {
                difficultyPosition = i;
                break;
            }
            if (limit == 500) {
                difficultyPosition = i;
            }
        }
        bindSpinner(R.id.settings_spinner_difficulty, R.array.settings_difficulty_items, difficultyPosition, new DifficultyListener(difficulty));
        bindSpinner(R.id.settings_spinner_new_word_mode, R.array.settings_new_word_mode_items, ArticleParser.sentenceCount, new NewWordModeListener());
        bindSpinner(R.id.settings_spinner_next_chapter, R.array.settings_next_chapter_items, PlaybackControls.readMode, new NextChapterListener());
        bindSpinner(R.id.settings_spinner_print_words, R.array.settings_print_words_items, ArticleParser.isFirstLoad ? 1 : 0, new PrintWordsListener());
        bindSpinner(R.id.settings_spinner_repeat_mode, R.array.settings_repeat_mode_items, ArticleParser.phraseCount, new RepeatModeListener());
        // No sleep time is stored, so this shows the first item, "0" (off); a running timer goes on
        // until another item is picked.
        bindSpinner(R.id.settings_spinner_sleep_timer, R.array.settings_sleep_timer_items, 0, new SleepTimerListener());
        bindSpinner(R.id.settings_spinner_stop_music, R.array.settings_stop_music_items, PlaybackControls.stopMusicAuto, new StopMusicListener(this));
        bindSpinner(R.id.settings_spinner_video_mode, R.array.settings_video_mode_items, ArticleParser.segmentStep, new VideoModeListener());
        bindSpinner(R.id.settings_spinner_background_control, R.array.settings_background_control_items, PlaybackControls.backgroundControl, new BackgroundControlListener(this));
        findViewById(R.id.settings_button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
            }
        });
    }
}
