// Stand-in for androidx.constraintlayout.core.widgets.ConstraintAnchor: only the members this project calls.
package androidx.constraintlayout.core.widgets;

import androidx.constraintlayout.core.SolverVariable;

public class ConstraintAnchor {

    public boolean mHasFinalValue;
    public final ConstraintWidget mOwner;
    /** null when unconnected. */
    public ConstraintAnchor mTarget;
    public SolverVariable mSolverVariable;
    public final Type mType;
    /** margin to the target. */
    public int mMargin;
    /** meaningful when mHasFinalValue is set. */
    public int mFinalValue;

    public ConstraintAnchor(ConstraintWidget owner, Type type) {
        this.mOwner = owner;
        this.mType = type;
    }

    public int getMargin() {
        // Ignores visibility, unlike the library, which gives 0 when the owner is gone.
        return this.mMargin;
    }

    public int getFinalValue() {
        return this.mFinalValue;
    }

    /** Callers switch on the ordinal. */
    public enum Type {
        NONE,
        LEFT,
        TOP,
        RIGHT,
        BOTTOM,
        BASELINE,
        CENTER,
        CENTER_X,
        CENTER_Y
    }
}
