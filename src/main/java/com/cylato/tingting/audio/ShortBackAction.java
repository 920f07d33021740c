/*
 * Performs the short replay step: with ReaderHelper.readMode at 1 it presses the article reader's
 * short-back button, otherwise the main screen's back-a-little button.
 */
package com.cylato.tingting.audio;

import com.cylato.tingting.R;

import app.article.parse.ReaderHelper;
import app.playback.PlaybackControls;

public final class ShortBackAction implements TingTingBroadcastReceiver.ActionCallback {
	public final void playBackShort() {
		if (ReaderHelper.readMode == 1) {
			ReaderHelper.onPlayerButtonClick(R.id.btn_article_active_back_short_same_mp3);
		} else {
			PlaybackControls.onControlClick(R.id.btn_main_activity_play_back_little_more);
		}
	}
}
