// Stand-in for androidx.constraintlayout.widget.ConstraintHelper: only the members this project calls.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ConstraintHelper extends View {

    /** mIds: the ids of the referenced views; the first c are used. */
    public int[] b = new int[32];
    /** mCount. */
    public int c;

    public ConstraintHelper(Context context) {
        super(context);
    }

    /** applyLayoutFeatures: passes this helper's visibility and elevation on to the referenced views. */
    public void f(ConstraintLayout container) {
        int visibility = getVisibility();
        float elevation = getElevation();
        for (int i = 0; i < this.c; i++) {
            View view = container.b.get(this.b[i]);
            if (view != null) {
                view.setVisibility(visibility);
                if (elevation > 0) {
                    view.setTranslationZ(view.getTranslationZ() + elevation);
                }
            }
        }
    }

    /** applyLayoutFeaturesInConstraintSet. */
    public void g(ConstraintLayout container) {
        f(container);
    }

    /** init: this stand-in reads no attributes of its own. */
    public void i(AttributeSet attrs) {
    }
}
