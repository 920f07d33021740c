/*
 * Click handler that starts a single pass over articles through PlaybackQueue.playSingleArticle,
 * which sets both playMode and listenMode to 4. Exceptions are printed.
 */
package app.playback;

import android.view.View;

import com.cylato.tingting.activityMain.MainActivity;

public final class SingleArticlePlayListener implements View.OnClickListener {
    public final MainActivity activity;

    public SingleArticlePlayListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            PlaybackQueue.playSingleArticle(activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
