// Stand-in for androidx.constraintlayout.core.widgets.ChainHead: only the members this project calls.
package androidx.constraintlayout.core.widgets;

import java.util.ArrayList;

public class ChainHead {

    public ConstraintWidget mFirst;
    public ConstraintWidget mFirstVisibleWidget;
    public ConstraintWidget mLast;
    public ConstraintWidget mLastVisibleWidget;
    public ConstraintWidget mHead;
    public ConstraintWidget mFirstMatchConstraintWidget;
    public ConstraintWidget mLastMatchConstraintWidget;
    public ArrayList<ConstraintWidget> mWeightedMatchConstraintsWidgets;
    public int mWidgetsCount;
    public int mWidgetsMatchCount;
    public float mTotalWeight;
    public int mOrientation;
    public boolean mIsRtl;
    public boolean mHasUndefinedWeights;
    public boolean mHasDefinedWeights;
    public boolean mHasComplexMatchWeights;
    public boolean mDefined;

    public ChainHead(ConstraintWidget first, int orientation, boolean isRtl) {
        this.mFirst = first;
        this.mOrientation = orientation;
        this.mIsRtl = isRtl;
    }
}
