// Stand-in for androidx.constraintlayout.core.widgets.ChainHead: only the members this project calls.
// Its fields keep the short names the code uses; each comment gives the library's name.
package androidx.constraintlayout.core.widgets;

import java.util.ArrayList;

public class ChainHead {

    /** mFirst, mFirstVisibleWidget, mLast, mLastVisibleWidget, mHead, mFirstMatchConstraintWidget, mLastMatchConstraintWidget. */
    public ConstraintWidget a;
    public ConstraintWidget b;
    public ConstraintWidget c;
    public ConstraintWidget d;
    public ConstraintWidget e;
    public ConstraintWidget f;
    public ConstraintWidget g;
    /** mWeightedMatchConstraintsWidgets. */
    public ArrayList<ConstraintWidget> h;
    /** mWidgetsCount, mWidgetsMatchCount. */
    public int i;
    public int j;
    /** mTotalWeight. */
    public float k;
    /** mOrientation. */
    public int l;
    /** mIsRtl, mHasUndefinedWeights, mHasDefinedWeights, mHasComplexMatchWeights, mDefined. */
    public boolean m;
    public boolean n;
    public boolean o;
    public boolean p;
    public boolean q;

    public ChainHead(ConstraintWidget first, int orientation, boolean isRtl) {
        this.a = first;
        this.l = orientation;
        this.m = isRtl;
    }
}
