package app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.article.parse.AppHelper;

/**
 * Base helper that can copy its own visibility and elevation onto the views it references.
 * onAttachedToWindow, applyLayoutFeaturesInConstraintSet and init are final: subclasses keep that wiring.
 */
public abstract class ConstraintHelperView extends ConstraintHelper {

    // When set, this helper's visibility / elevation is passed on to the referenced views on attach
    public boolean syncVisibility;
    public boolean syncElevation;

    protected ConstraintHelperView(Context context) {
        super(context);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The parent lookup runs only when a sync flag is set. A parent that is not a
        // ConstraintLayout leaves the referenced views untouched.
        if (syncVisibility || syncElevation) {
            ViewParent parent = getParent();
            if (parent instanceof ConstraintLayout) {
                ConstraintLayout layout = (ConstraintLayout) parent;
                int visibility = getVisibility();
                float elevation = getElevation();
                for (int i = 0; i < mCount; i++) {
                    View view = layout.mChildrenByIds.get(this.mIds[i]);
                    // Ids with no matching view in the parent are skipped silently.
                    if (view != null) {
                        if (syncVisibility) {
                            view.setVisibility(visibility);
                        }
                        // Elevation is added to the view's current translationZ rather than
                        // replacing it. Zero or negative elevation adds nothing.
                        if (syncElevation && elevation > 0) {
                            view.setTranslationZ(view.getTranslationZ() + elevation);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void applyLayoutFeaturesInConstraintSet(ConstraintLayout container) {
        applyLayoutFeatures(container);
    }

    @Override
    public final void init(AttributeSet attrs) {
        super.init(attrs);
        if (attrs != null) {
            // Attributes can only switch the flags on. Attributes that are absent leave the flags
            // as they already were.
            TypedArray array = getContext().obtainStyledAttributes(attrs, AppHelper.styleableAttrs);
            int count = array.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = array.getIndex(i);
                // styleable indexes that enable visibility / elevation syncing
                if (attr == 6) {
                    syncVisibility = true;
                } else if (attr == 22) {
                    syncElevation = true;
                }
            }
            array.recycle();
        }
    }

    @Override
    public void setElevation(float elevation) {
        // applyLayoutFeatures runs after super, so the new elevation is already stored. Detached helpers
        // skip it.
        super.setElevation(elevation);
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ConstraintLayout) {
            applyLayoutFeatures((ConstraintLayout) parent);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ConstraintLayout) {
            applyLayoutFeatures((ConstraintLayout) parent);
        }
    }
}
