// Stand-in for androidx.constraintlayout.core.widgets.ConstraintWidgetContainer: only the members this project calls.
package androidx.constraintlayout.core.widgets;

public class ConstraintWidgetContainer extends ConstraintWidget {

    public int mHorizontalChainsSize;
    public int mVerticalChainsSize;
    public ChainHead[] mVerticalChainsArray = new ChainHead[4];
    public ChainHead[] mHorizontalChainsArray = new ChainHead[4];
}
