/*
 * Click handler that opens the article screen for the audio currently playing, using the path held
 * in PlaybackControls.currentPath and the MainActivity given at construction.
 */
package app.playback;

import android.view.View;

import com.cylato.tingting.activityArticle.ArticleActivity;
import com.cylato.tingting.activityMain.MainActivity;

public final class OpenArticleClickListener implements View.OnClickListener
{
    //region FIELDS
	public final MainActivity activity;
	//endregion

    //region OVERRIDE
    @Override
	public void onClick(View view) {
		try {
			// A null or empty path does nothing, and any exception from opening the article is
			// only printed.
			if (PlaybackControls.currentPath != null && PlaybackControls.currentPath.length() > 0)
				ArticleActivity.openArticle(PlaybackControls.currentPath, activity);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
    //endregion

	//region CONSTRUCTOR
	public OpenArticleClickListener(MainActivity activity)
	{
		super();
		this.activity = activity;
	}
	//endregion
}
