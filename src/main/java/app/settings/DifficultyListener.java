/*
 * Turns the chosen difficulty entry into ArticleParser's frequent-word limit and persists it.
 */
package app.settings;

import android.view.View;
import android.widget.AdapterView;

import app.article.parse.AppHelper;
import app.article.parse.ArticleParser;

public final class DifficultyListener implements AdapterView.OnItemSelectedListener {
    public final String[] options;

    public DifficultyListener(String[] options) {
        this.options = options;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Each option must read a/b with integers and a nonzero a. The limit is b divided by a
        // using integer division, so "3/100" gives 33.
        String[] split = this.options[position].split("/");
        int parseInt = Integer.parseInt(split[0]);
        ArticleParser.frequentWordLimit = Integer.parseInt(split[1]) / parseInt;
        AppHelper.putString("difficult_frn_key_key_name", ArticleParser.frequentWordLimit + "");
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
