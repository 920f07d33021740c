/*
 * Saves the chosen spinner position, unmapped, as ArticleParser.segmentStep and persists it under
 * play_video_mode. It writes only when the selection changes.
 */
package app.settings;

import android.view.View;
import android.widget.AdapterView;

import app.article.parse.AppHelper;
import app.article.parse.ArticleParser;

public final class VideoModeListener implements AdapterView.OnItemSelectedListener {
    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (ArticleParser.segmentStep != position) {
            ArticleParser.segmentStep = position;
            AppHelper.putString("play_video_mode", position + "");
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
