/*
 * Click handler that passes the held activity to PlaybackQueue.reviewArticlesAndWords. Exceptions
 * are printed and dropped.
 */
package app.playback;

import android.view.View;

import com.cylato.tingting.activityMain.MainActivity;

/**
 * Starts combined article and new-word review, which is playMode 9 with listenMode 2.
 */
public final class ArticleWordReviewListener implements View.OnClickListener {
    public final MainActivity activity;

    public ArticleWordReviewListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            // Passing the activity lets the queue store it as its shared mainActivity before
            // playback starts, which it needs for showTip.
            PlaybackQueue.reviewArticlesAndWords(activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
