/*
 * Models a guideline: a zero-thickness line inside a ConstraintWidgetContainer that exposes one
 * anchor standing in for all of its sides. addToSolver turns whichever of mRelativeBegin,
 * mRelativeEnd or mRelativePercent is set into LinearSystem constraints that tie that anchor to
 * the parent's start and end anchors. After the system is solved, updateFromSolver reads the
 * anchor's value back and stretches the line across the parent. mOrientation picks the axis: 1
 * gives a vertical line on mLeft, anything else a horizontal line on mTop, and setOrientation
 * keeps mAnchor, mAnchors and mListAnchors in step with it.
 */
package androidx.constraintlayout.core.widgets;

import androidx.constraintlayout.core.ArrayRow;
import androidx.constraintlayout.core.LinearSystem;
import androidx.constraintlayout.core.SolverVariable;

public final class Guideline extends ConstraintWidget {

    /**
     * Fraction of the far parent anchor's value, used only when neither offset is set; -1 means
     * unset.
     */
    public float mRelativePercent = -1.0F;
    /**
     * 1 makes the guideline vertical (it sets mX in updateFromSolver); other values make it
     * horizontal. Change it through setOrientation, since assigning the field alone leaves mAnchor
     * on the old side.
     */
    public int mOrientation;
    /**
     * Distance from the parent's start anchor, -1 when unset; it takes precedence over
     * mRelativeEnd and mRelativePercent.
     */
    public int mRelativeBegin;
    /**
     * Distance back from the parent's end anchor, -1 when unset.
     */
    public int mRelativeEnd;
    public ConstraintAnchor mAnchor;
    /**
     * Shared by isResolvedHorizontally and isResolvedVertically; addToSolver clears it once it has
     * used the anchor's final value.
     */
    public boolean mResolved;


    /**
     * Starts with mOrientation 0 and mAnchor bound to mTop; mAnchors and every mListAnchors slot hold only mAnchor.
     */
    public Guideline() {
        this.mRelativeBegin = -1;
        this.mRelativeEnd = -1;
        this.mAnchor = this.mTop;
        this.mOrientation = 0;
        this.mAnchors.clear();
        this.mAnchors.add(this.mAnchor);
        int count = this.mListAnchors.length;

        for (int i = 0; i < count; ++i) {
            this.mListAnchors[i] = this.mAnchor;
        }

    }

    @Override
    public void updateFromSolver(LinearSystem system, boolean optimize) {
        if (this.mParent != null) {
            // Meaningful only after the system has been solved, since it reads the solved value of
            // the variable created for mAnchor in addToSolver.
            int cl = LinearSystem.getObjectVariableValue(this.mAnchor);
            // With mOrientation == 1, getObjectVariableValue(mAnchor) goes to mX and mParent.getHeight() to setHeight.
            // Otherwise the pair swaps: mY gets it and setWidth gets mParent.getWidth().
            if (this.mOrientation == 1) {
                this.mX = cl;
                this.mY = 0;
                this.setHeight(this.mParent.getHeight());
                this.setWidth(0);
            } else {
                this.mX = 0;
                this.mY = cl;
                this.setWidth(this.mParent.getWidth());
                this.setHeight(0);
            }

        }
    }

    @Override
    public void addToSolver(LinearSystem system, boolean n) {
        // mParent must be null or a ConstraintWidgetContainer; any other parent type makes this
        // cast throw.
        ConstraintWidgetContainer parent = (ConstraintWidgetContainer) this.mParent;
        if (parent != null) {
            // These defaults suit a vertical guideline. For mOrientation 0 they are replaced by
            // TOP and BOTTOM, so left and right always mean the start and end of the axis the line
            // moves along.
            ConstraintAnchor left = parent.getAnchor(ConstraintAnchor.Type.LEFT);
            ConstraintAnchor right = parent.getAnchor(ConstraintAnchor.Type.RIGHT);
            ConstraintWidget te = this.mParent;
            // n is true only when mParent's mListDimensionBehaviors entry equals 2: index 0 when mOrientation is 1,
            // index 1 when mOrientation is 0.
            n = te != null && te.mListDimensionBehaviors[0] == 2;
            if (this.mOrientation == 0) {
                left = parent.getAnchor(ConstraintAnchor.Type.TOP);
                right = parent.getAnchor(ConstraintAnchor.Type.BOTTOM);
                te = this.mParent;
                n = te != null && te.mListDimensionBehaviors[1] == 2;
            }

            SolverVariable begin;
            SolverVariable solver;
            SolverVariable solver1;
            // This pins mAnchor to mAnchor.getFinalValue() once. Clearing mResolved stops this branch from running
            // again until mResolved is set.
            if (this.mResolved && this.mAnchor.mHasFinalValue) {
                begin = system.createObjectVariable(this.mAnchor);
                system.addEquality(begin, this.mAnchor.getFinalValue());
                if (this.mRelativeBegin != -1) {
                    if (n) {
                        solver = system.createObjectVariable(right);
                        // The guideline is already fixed here, so only the end side needs a bound:
                        // the parent's end must stay at or beyond it.
                        system.addGreaterThan(solver, begin, 0, 5);
                    }
                } else if (this.mRelativeEnd != -1 && n) {
                    solver1 = system.createObjectVariable(right);
                    SolverVariable solver3 = system.createObjectVariable(left);
                    // Both bounds keep the fixed guideline between the parent's start and end.
                    system.addGreaterThan(begin, solver3, 0, 5);
                    system.addGreaterThan(solver1, begin, 0, 5);
                }

                this.mResolved = false;
                return;
            }

            // Precedence is mRelativeBegin, then mRelativeEnd, then mRelativePercent; -1 means unset. mRelativeBegin=10
            // gives addEquality(mAnchor, left, 10, 8), while mRelativeEnd=10 gives addEquality(mAnchor, right, -10, 8).
            if (this.mRelativeBegin != -1) {
                begin = system.createObjectVariable(this.mAnchor);
                solver = system.createObjectVariable(left);
                system.addEquality(begin, solver, this.mRelativeBegin, 8);
                if (n) {
                    solver1 = system.createObjectVariable(right);
                    // With n set, the parent's end must stay at or beyond the guideline.
                    system.addGreaterThan(solver1, begin, 0, 5);
                }
            } else if (this.mRelativeEnd != -1) {
                begin = system.createObjectVariable(this.mAnchor);
                solver = system.createObjectVariable(right);
                // The offset is negated so that mRelativeEnd counts back from the end anchor.
                system.addEquality(begin, solver, -this.mRelativeEnd, 8);
                if (n) {
                    SolverVariable solver2 = system.createObjectVariable(left);
                    // Here both sides are bounded, keeping the guideline inside the parent.
                    system.addGreaterThan(begin, solver2, 0, 5);
                    system.addGreaterThan(solver, begin, 0, 5);
                }
            } else if (this.mRelativePercent != -1.0F) {
                begin = system.createObjectVariable(this.mAnchor);
                solver = system.createObjectVariable(right);
                float value = this.mRelativePercent;
                ArrayRow row = system.createRow();
                // The row gets coefficient -1 on mAnchor and mRelativePercent on right, e.g. mRelativePercent=0.5 gives
                // -mAnchor + 0.5·right.
                row.variables.put(begin, -1.0F);
                row.variables.put(solver, value);
                // The row is added as equal to zero, so mAnchor equals mRelativePercent times
                // right's value, and left plays no part; e.g. right at 400 with 0.5 gives 200.
                system.addConstraint(row);
            }

        }
    }

    @Override
    public boolean allowedInBarrier() {
        return true;
    }

    @Override
    public ConstraintAnchor getAnchor(ConstraintAnchor.Type type) {
        // Ordinals 1 and 3 return mAnchor only when mOrientation is 1, and 2 and 4 only when mOrientation is 0; all
        // others return null.
        switch (type.ordinal()) {
            case 1:
            case 3:
                if (this.mOrientation == 1) {
                    return this.mAnchor;
                }
                return null;
            case 2:
            case 4:
                if (this.mOrientation == 0) {
                    return this.mAnchor;
                }
                return null;
            default:
                return null;
        }
    }

    public void setOrientation(int orientation) {

        // Same orientation is a no-op. Otherwise mAnchor becomes mLeft for 1 or mTop for anything else, and mAnchors
        // and mListAnchors are rebuilt as in the constructor.
        if (this.mOrientation != orientation) {
            this.mOrientation = orientation;
            this.mAnchors.clear();
            this.mAnchor = this.mOrientation == 1 ? this.mLeft : this.mTop;
            this.mAnchors.add(this.mAnchor);
            int count = this.mListAnchors.length;

            for (int i = 0; i < count; ++i) {
                this.mListAnchors[i] = this.mAnchor;
            }

        }
    }

    @Override
    public boolean isResolvedHorizontally() {
        // Both axes report the same flag, because the guideline's single anchor carries its only
        // position.
        return this.mResolved;
    }

    @Override
    public boolean isResolvedVertically() {
        return this.mResolved;
    }

}
