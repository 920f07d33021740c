/*
 * Each layout pass copies topContentView's current size into ArticleActivity's static fields and
 * then asks ArticleActivity to refresh its surface view, so the stored size follows later resizes
 * and not just the first layout.
 */
package articlecontrols;

import android.view.View;
import android.view.ViewTreeObserver;

import com.cylato.tingting.activityArticle.ArticleActivity;

/**
 * Records the size of the article screen's top area on every layout and fits the video surface
 * to it.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	//region FIELDS
	public final View topContentView;
	//endregion

	//region OVERRIDE
	@Override
	public void onGlobalLayout() {
		ArticleActivity.topContentWidth = topContentView.getWidth();
		ArticleActivity.topContentHeight = topContentView.getHeight();
		ArticleActivity.refreshSurfaceView(true);
	}
	//endregion

	//region CONSTRUCTOR
	public LayoutListener(View topContentView)
	{
		super();
		this.topContentView = topContentView;
	}
	//endregion
}
