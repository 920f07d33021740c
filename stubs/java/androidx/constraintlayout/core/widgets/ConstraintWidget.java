// Stand-in for androidx.constraintlayout.core.widgets.ConstraintWidget: only the members this project calls.
package androidx.constraintlayout.core.widgets;

import java.util.ArrayList;

import androidx.constraintlayout.core.LinearSystem;

public class ConstraintWidget {

    public ConstraintAnchor mLeft = new ConstraintAnchor(this, ConstraintAnchor.Type.LEFT);
    public ConstraintAnchor mTop = new ConstraintAnchor(this, ConstraintAnchor.Type.TOP);
    /** left, right, top, bottom, baseline, center. */
    public ConstraintAnchor[] mListAnchors = new ConstraintAnchor[]{
            mLeft,
            new ConstraintAnchor(this, ConstraintAnchor.Type.RIGHT),
            mTop,
            new ConstraintAnchor(this, ConstraintAnchor.Type.BOTTOM),
            new ConstraintAnchor(this, ConstraintAnchor.Type.BASELINE),
            new ConstraintAnchor(this, ConstraintAnchor.Type.CENTER)
    };
    public ArrayList<ConstraintAnchor> mAnchors = new ArrayList<>();
    /** Per orientation. */
    public boolean[] mIsInBarrier = new boolean[2];
    /** enum-unboxed DimensionBehaviour ordinals (2 = WRAP_CONTENT, 3 = MATCH_CONSTRAINT). */
    public int[] mListDimensionBehaviors = new int[]{1, 1};
    public ConstraintWidget mParent;
    public int mX;
    public int mY;
    public float mHorizontalBiasPercent = 0.5F;
    public float mVerticalBiasPercent = 0.5F;
    /** 8 = GONE. */
    public int mVisibility;
    public int mHorizontalChainStyle;
    public int mVerticalChainStyle;
    /** Per orientation. */
    public float[] mWeight = new float[]{-1.0F, -1.0F};
    public ConstraintWidget[] mListNextMatchConstraintsWidget = new ConstraintWidget[2];
    public ConstraintWidget[] mNextChainWidget = new ConstraintWidget[2];
    /** Per orientation. */
    public int[] mResolvedMatchConstraintDefault = new int[2];
    public int mWidth;
    public int mHeight;

    public ConstraintWidget() {
        for (ConstraintAnchor anchor : mListAnchors) {
            mAnchors.add(anchor);
        }
    }

    /** width for orientation 0, height otherwise. */
    public int getLength(int orientation) {
        return orientation == 0 ? getWidth() : getHeight();
    }

    public int getHeight() {
        return this.mVisibility == 8 ? 0 : this.mHeight;
    }

    public int getWidth() {
        return this.mVisibility == 8 ? 0 : this.mWidth;
    }

    public void setHeight(int h) {
        this.mHeight = h;
    }

    public void setWidth(int w) {
        this.mWidth = w;
    }

    /** Reads position and size back from the anchors' solved values. */
    public void updateFromSolver(LinearSystem system, boolean optimize) {
        int left = LinearSystem.getObjectVariableValue(mListAnchors[0]);
        int top = LinearSystem.getObjectVariableValue(mListAnchors[2]);
        int right = LinearSystem.getObjectVariableValue(mListAnchors[1]);
        int bottom = LinearSystem.getObjectVariableValue(mListAnchors[3]);
        this.mX = left;
        this.mY = top;
        setWidth(right - left);
        setHeight(bottom - top);
    }

    /** Gives every anchor a solver variable. */
    public void addToSolver(LinearSystem system, boolean optimize) {
        for (ConstraintAnchor anchor : mAnchors) {
            system.createObjectVariable(anchor);
        }
    }

    public boolean allowedInBarrier() {
        return this.mVisibility != 8;
    }

    /** The anchor of the given type, null for types without one. */
    public ConstraintAnchor getAnchor(ConstraintAnchor.Type type) {
        switch (type) {
            case LEFT:
                return mListAnchors[0];
            case RIGHT:
                return mListAnchors[1];
            case TOP:
                return mListAnchors[2];
            case BOTTOM:
                return mListAnchors[3];
            case BASELINE:
                return mListAnchors[4];
            case CENTER:
                return mListAnchors[5];
            default:
                // CENTER_X and CENTER_Y also give null here, unlike the library, which returns its
                // center anchors for them.
                return null;
        }
    }

    public boolean isResolvedHorizontally() {
        // Always false here; the library gives true once the left and right anchors both have
        // final values, or the widget was resolved horizontally.
        return false;
    }

    public boolean isResolvedVertically() {
        // Likewise always false, where the library checks the top and bottom anchors.
        return false;
    }
}
