/*
 * Click handler that starts ArticleListActivity from the held MainActivity through an explicit
 * Intent. A failure to start it is printed rather than thrown.
 */
package app.playback;

import android.content.Intent;
import android.view.View;

import com.cylato.tingting.activityArticlelist.ArticleListActivity;
import com.cylato.tingting.activityMain.MainActivity;

public final class OpenArticleListListener implements View.OnClickListener {
    public final MainActivity activity;

    public OpenArticleListListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            // setClass targets the activity by its class, and no action or extras are added, so
            // the list screen opens with nothing passed in.
            Intent cls = new Intent();
            cls.setClass(activity, ArticleListActivity.class);
            activity.startActivity(cls);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
