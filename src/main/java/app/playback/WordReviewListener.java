/*
 * Click handler that forwards to PlaybackQueue.reviewWords with the held activity. Exceptions from
 * starting playback are printed and dropped.
 */
package app.playback;

import android.view.View;

import com.cylato.tingting.activityMain.MainActivity;

/**
 * Starts word review, which is playMode 0 with listenMode 0.
 */
public final class WordReviewListener implements View.OnClickListener {
    public MainActivity activity;

    public WordReviewListener(MainActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onClick(View v) {
        try {
            // If the stored activity is null, the queue falls back to its last stored
            // mainActivity.
            PlaybackQueue.reviewWords(this.activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
