/*
 * Saves the chosen spinner position, unmapped, as ArticleParser.phraseCount and persists it under
 * play_repeat_time_mode_count. Reselecting the current value writes nothing.
 */
package app.settings;

import android.view.View;
import android.widget.AdapterView;

import app.article.parse.AppHelper;
import app.article.parse.ArticleParser;

public final class RepeatModeListener implements AdapterView.OnItemSelectedListener {
    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (ArticleParser.phraseCount != position) {
            ArticleParser.phraseCount = position;
            AppHelper.putString("play_repeat_time_mode_count", position + "");
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
