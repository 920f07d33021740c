// Stand-in for androidx.constraintlayout.core.widgets.ConstraintWidgetContainer: only the members this project calls.
// Its fields keep the short names the code uses; each comment gives the library's name.
package androidx.constraintlayout.core.widgets;

public class ConstraintWidgetContainer extends ConstraintWidget {

    /** mHorizontalChainsSize, mVerticalChainsSize. */
    public int B0;
    public int C0;
    /** mVerticalChainsArray, mHorizontalChainsArray. */
    public ChainHead[] D0 = new ChainHead[4];
    public ChainHead[] E0 = new ChainHead[4];
}
