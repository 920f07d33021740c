/*
 * Carries no fields: every click, whatever its view, becomes a ReaderHelper.onPlayerButtonClick
 * call with the fixed id btn_article_activity_start_stop.
 */
package articlecontrols;

import android.view.View;

import com.cylato.tingting.R;

import app.article.parse.ReaderHelper;

public final class StartStopClickListener implements View.OnClickListener
{
	//region OVERRIDE
	@Override
	public void onClick(View view) {
	    // The article screen's start/stop button takes the same path as the media keys.
	    ReaderHelper.onPlayerButtonClick(R.id.btn_article_activity_start_stop);
	}
	//endregion
}
