// Stand-in for androidx.constraintlayout.widget.ConstraintHelper: only the members this project calls.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ConstraintHelper extends View {

    /** The ids of the referenced views; the first mCount are used. */
    public int[] mIds = new int[32];
    public int mCount;

    public ConstraintHelper(Context context) {
        super(context);
    }

    /** Passes this helper's visibility and elevation on to the referenced views. */
    public void applyLayoutFeatures(ConstraintLayout container) {
        int visibility = getVisibility();
        float elevation = getElevation();
        for (int i = 0; i < this.mCount; i++) {
            View view = container.mChildrenByIds.get(this.mIds[i]);
            if (view != null) {
                view.setVisibility(visibility);
                if (elevation > 0) {
                    view.setTranslationZ(view.getTranslationZ() + elevation);
                }
            }
        }
    }

    public void applyLayoutFeaturesInConstraintSet(ConstraintLayout container) {
        applyLayoutFeatures(container);
    }

    /** This stand-in reads no attributes of its own. */
    protected void init(AttributeSet attrs) {
    }
}
