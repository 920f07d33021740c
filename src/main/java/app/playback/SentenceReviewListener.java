/*
 * Click handler that forwards to PlaybackQueue.reviewSentences with the held activity. Exceptions
 * from starting playback are printed and dropped.
 */
package app.playback;

import android.view.View;

import com.cylato.tingting.activityMain.MainActivity;

/**
 * Starts sentence review, which is playMode 2 with listenMode 2.
 */
public final class SentenceReviewListener implements View.OnClickListener {
    public final MainActivity activity;

    public SentenceReviewListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            // Does nothing while an article is loading, or when neither this activity nor a stored
            // one is available.
            PlaybackQueue.reviewSentences(activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
