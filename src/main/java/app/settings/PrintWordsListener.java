/*
 * Maps the spinner choice to a flag: entry 1 turns it on and every other entry turns it off. The
 * flag is stored in ArticleParser.isFirstLoad and persisted as "1" or "0", on every pick, even an
 * unchanged one.
 */
package app.settings;

import android.view.View;
import android.widget.AdapterView;

import app.article.parse.AppHelper;
import app.article.parse.ArticleParser;

public final class PrintWordsListener implements AdapterView.OnItemSelectedListener {
    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        boolean printWords;
        if (position == 1) {
            printWords = true;
        } else {
            printWords = false;
        }
        ArticleParser.isFirstLoad = printWords;
        AppHelper.putString("print_words_class_key_name", printWords ? "1" : "0");
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
