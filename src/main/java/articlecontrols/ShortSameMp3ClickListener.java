/*
 * Ignores the view it receives and always reports btn_article_active_back_short_same_mp3 to
 * ReaderHelper.onPlayerButtonClick, so one instance behaves the same on any button.
 */
package articlecontrols;

import android.view.View;

import com.cylato.tingting.R;

import app.article.parse.ReaderHelper;

public final class ShortSameMp3ClickListener implements View.OnClickListener
{
	//region OVERRIDE
	@Override
	public void onClick(View view) {
	    // The article screen's replay-a-little button takes the same path as the media keys.
	    ReaderHelper.onPlayerButtonClick(R.id.btn_article_active_back_short_same_mp3);
	}
	//endregion
}
