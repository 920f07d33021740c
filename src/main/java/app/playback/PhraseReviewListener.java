/*
 * Click handler that forwards to PlaybackQueue.reviewPhrases with the held activity. Exceptions
 * from starting playback are printed and dropped.
 */
package app.playback;

import android.view.View;

import com.cylato.tingting.activityMain.MainActivity;

/**
 * Starts phrase review, which is playMode 1 with listenMode 1.
 */
public final class PhraseReviewListener implements View.OnClickListener {
    public final MainActivity activity;

    public PhraseReviewListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            // Does nothing while an article is still loading, because reviewPhrases checks
            // ReaderHelper.loading first.
            PlaybackQueue.reviewPhrases(activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
