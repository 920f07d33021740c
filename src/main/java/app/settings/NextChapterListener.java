/*
 * Records the next-chapter click mode chosen in a spinner and, on a change, makes the playback
 * queue rebuild.
 */
package app.settings;

import android.view.View;
import android.widget.AdapterView;

import app.article.parse.AppHelper;
import app.playback.PlaybackControls;
import app.playback.PlaybackQueue;

public final class NextChapterListener implements AdapterView.OnItemSelectedListener {
    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (PlaybackControls.readMode != position) {
            PlaybackControls.readMode = position;
            AppHelper.putString("next_chapter_click_mode", position + "");
            // Both flags are raised first, so they are already set when refreshPlaylist runs.
            PlaybackQueue.needsRescan = true;
            PlaybackQueue.needsDirRefresh = true;
            PlaybackQueue.refreshPlaylist();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
