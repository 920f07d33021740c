/*
 * On each click, picks the mode after ArticleParser.listenMode in MODES and hands it to the
 * activity and to PlaybackQueue.playMode. It then zeroes AudioPlayer.autoPlayIndex, resets the
 * play tasks and redraws the article.
 */
package articlecontrols;

import android.view.View;

import com.cylato.tingting.activityArticle.ArticleActivity;
import com.cylato.tingting.audio.AudioPlayer;

import app.article.parse.ArticleParser;
import app.article.parse.ReaderHelper;
import app.playback.PlaybackQueue;

/**
 * Steps the listen mode through the labelled modes: 生字 0, 短语 1, 句子 2, 文章 4, 翻译 10,
 * 语法 11, then back to 0. Playback restarts at the first item of the new mode.
 */
public final class ListenModeClickListener implements View.OnClickListener
{
	//region FIELDS
	public static final int[] MODES = {0, 1, 2, 4, 10, 11};
	public final ArticleActivity activity;
	//endregion

	//region OVERRIDE
	@Override
	public void onClick(View view) {
		// The loop stops before the last slot so i + 1 stays in range; the last mode 11, or a
		// listenMode not in MODES, leaves next at MODES[0]. E.g. listenMode 4 matches at i 3 and
		// gives 10.
		int next = MODES[0];
		for (int i = 0; i < MODES.length - 1; i++) {
			if (MODES[i] == ArticleParser.listenMode) {
				next = MODES[i + 1];
				break;
			}
		}
		activity.setListenMode(next);
		PlaybackQueue.playMode = next;
		AudioPlayer.autoPlayIndex = 0;
		AudioPlayer.resetPlayTasks();
		ReaderHelper.refreshArticleView();
	}
	//endregion

	//region CONSTRUCTOR
	public ListenModeClickListener(ArticleActivity activity)
	{
		super();
		this.activity = activity;
	}
	//endregion
}
