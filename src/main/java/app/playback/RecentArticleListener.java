/*
 * Click handler that reopens the last article stored under recent_article_xml_file if that file
 * still exists. Otherwise it refreshes the playlist and opens its first entry.
 */
package app.playback;

import android.view.View;

import com.cylato.tingting.activityArticle.ArticleActivity;
import com.cylato.tingting.activityMain.MainActivity;

import app.article.parse.AppHelper;

import java.io.File;

public final class RecentArticleListener implements View.OnClickListener {
    public final MainActivity activity;

    public RecentArticleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            boolean hasRecord = false;
            String last = AppHelper.getString("recent_article_xml_file");
            // A stored path whose file no longer exists counts as no record, so control falls
            // through to the playlist.
            if (last != null && new File(last).exists()) {
                hasRecord = true;
                ArticleActivity.openArticle(last, activity);
            }
            if (hasRecord == false) {
                PlaybackQueue.refreshPlaylist();
                // If the playlist is empty, get(0) throws, the catch prints the exception, and no
                // article opens.
                ArticleActivity.openArticle(PlaybackQueue.playlist.get(0), activity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
