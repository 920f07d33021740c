/*
 * Stores the chosen spinner position, unmapped, as ArticleParser.sentenceCount and persists it
 * under print_new_word_mode. It writes only when the position differs from the current value.
 */
package app.settings;

import android.view.View;
import android.widget.AdapterView;

import app.article.parse.AppHelper;
import app.article.parse.ArticleParser;

public final class NewWordModeListener implements AdapterView.OnItemSelectedListener {
    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (ArticleParser.sentenceCount != position) {
            ArticleParser.sentenceCount = position;
            AppHelper.putString("print_new_word_mode", position + "");
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
