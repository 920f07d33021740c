/*
 * Keeps the gesture in ReaderHelper.sharedCache, a shared TouchState, rather than in this
 * listener. ACTION_DOWN clears and anchors it, moves past the threshold scroll Styles.frameIndex,
 * and an unmoved ACTION_UP records the tap and runs RedrawTask on a new Timer thread. Returning
 * true keeps the rest of each gesture coming here.
 */
package articlecontrols;

import android.view.MotionEvent;
import android.view.View;

import com.cylato.tingting.activityArticle.ArticleActivity;

import java.util.Timer;

import app.article.parse.ReaderHelper;
import app.article.parse.RedrawTask;
import app.article.parse.Styles;
import app.article.parse.TouchState;

/**
 * Touches on the article: a drag scrolls the pages, and a tap that moved no more than the touch
 * slop is handed to RedrawTask, which finds the word under it.
 */
public final class TouchListener implements View.OnTouchListener
{
	//region FIELDS
	public final ArticleActivity activity;
	//endregion

	//region OVERRIDE
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		TouchState state = ReaderHelper.sharedCache;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				state.resetFlags();
				state.pressed = true;
				state.offsetX = event.getX();
				state.offsetY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE: {
				float dy = event.getY() - state.offsetY;
				// ReaderHelper.startIndex is the threshold in pixels on each axis; once moved is
				// set, every later move scrolls, however small.
				if (!state.moved && Math.abs(dy) <= ReaderHelper.startIndex && Math.abs(event.getX() - state.offsetX) <= ReaderHelper.startIndex) {
					break;
				}
				state.moved = true;
				// E.g. a finger going from y 400 to 430 gives dy 30, and frameIndex 100 becomes
				// 70; the value is held at 0 or above.
				Styles.frameIndex -= (int) dy;
				if (Styles.frameIndex < 0) {
					Styles.frameIndex = 0;
				}
				// Moving the reference point each time makes the next dy a per-event delta rather
				// than a distance from ACTION_DOWN.
				state.offsetX = event.getX();
				state.offsetY = event.getY();
				view.invalidate();
				break;
			}
			case MotionEvent.ACTION_UP:
				if (!state.moved) {
					state.touchX = event.getX();
					state.touchY = event.getY();
					state.redrawPending = true;
					state.cancelTimer();
					state.timer = new Timer();
					state.timer.schedule(new RedrawTask(activity, view), 0);
				}
				state.pressed = false;
				break;
		}
		return true;
	}
	//endregion

	//region CONSTRUCTOR
	public TouchListener(ArticleActivity activity)
	{
		super();
		this.activity = activity;
	}
	//endregion
}
