/*
 * Sends each click to PlaybackControls.onControlClick, passing the clicked view's id.
 */
package app.playback;

import android.view.View;

public final class PlaybackClickListener implements View.OnClickListener
{
	//region OVERRIDE
	@Override
	public void onClick(View view) {
	    PlaybackControls.onControlClick(view.getId());
	}
	//endregion
}
