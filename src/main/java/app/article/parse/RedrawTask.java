/*
 * Timer task that turns a pending redraw request in the shared TouchState into a click hit-test
 * with translation on the UI thread, then invalidates the target view.
 */
package app.article.parse;

import android.view.View;

import com.cylato.tingting.activityArticle.ArticleActivity;

import java.util.TimerTask;

public final class RedrawTask extends TimerTask {
    public final ArticleActivity activity;
    public final View targetView;

    public RedrawTask(ArticleActivity activity, View targetView) {
        this.activity = activity;
        this.targetView = targetView;
    }

    @Override
    public final void run() {
        try {
            TouchState t = ReaderHelper.sharedCache;
            if (!t.redrawPending) {
                return;
            }
            // The flag is cleared before posting, so later timer ticks do not queue the same click
            // twice.
            t.redrawPending = false;
            this.activity.runOnUiThread(new Runnable() {
                public final void run() {
                    try {
                        View targetView = RedrawTask.this.targetView;
                        ArticleRenderer.handleClick(RedrawTask.this.activity, true);
                        targetView.invalidate();
                    } catch (Exception ignored) {}
                }
            });
            System.out.println("22222 RunThread exit....");
        } catch (Exception ignored) {}
    }
}
