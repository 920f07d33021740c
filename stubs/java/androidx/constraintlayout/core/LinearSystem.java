// Stand-in for androidx.constraintlayout.core.LinearSystem: only the members this project calls.
// It records the rows it is given; it does not solve them.
package androidx.constraintlayout.core;

import java.util.ArrayList;

import androidx.constraintlayout.core.widgets.ConstraintAnchor;

public class LinearSystem {

    /** The rows added so far. */
    public final ArrayList<ArrayRow> rows = new ArrayList<>();

    /** The rounded solved value of an anchor's variable, 0 if it has none (static, as the code calls it). */
    public static int getObjectVariableValue(Object anchor) {
        if (anchor instanceof ConstraintAnchor) {
            SolverVariable variable = ((ConstraintAnchor) anchor).mSolverVariable;
            if (variable != null) {
                return (int) (variable.computedValue + 0.5F);
            }
        }
        return 0;
    }

    /** The anchor's variable, created on first use. */
    public SolverVariable createObjectVariable(Object anchor) {
        if (anchor instanceof ConstraintAnchor) {
            ConstraintAnchor constraintAnchor = (ConstraintAnchor) anchor;
            if (constraintAnchor.mSolverVariable == null) {
                constraintAnchor.mSolverVariable = new SolverVariable();
            }
            return constraintAnchor.mSolverVariable;
        }
        return null;
    }

    public ArrayRow createRow() {
        return new ArrayRow();
    }

    public void addConstraint(ArrayRow row) {
        this.rows.add(row);
    }

    /** a = value. */
    public void addEquality(SolverVariable a, int value) {
        ArrayRow row = createRow();
        row.variables.put(a, 1.0F);
        row.constantValue = value;
        addConstraint(row);
    }

    /** a - b = margin, with the given strength. */
    public ArrayRow addEquality(SolverVariable a, SolverVariable b, int margin, int strength) {
        // Strength is ignored and the row gets no error variables, unlike the library, which adds
        // them unless the strength is fixed.
        ArrayRow row = createRow();
        row.variables.put(a, 1.0F);
        row.variables.put(b, -1.0F);
        row.constantValue = margin;
        addConstraint(row);
        return row;
    }

    /** a - b >= margin, recorded as a row. */
    public void addGreaterThan(SolverVariable a, SolverVariable b, int margin, int strength) {
        // Records an equality row with no slack variable, unlike the library, whose row lets a - b
        // exceed margin.
        addEquality(a, b, margin, strength);
    }

    /** a - b <= margin, recorded as a row. */
    public void addLowerThan(SolverVariable a, SolverVariable b, int margin, int strength) {
        addEquality(a, b, margin, strength);
    }

    /**
     * Places [a, d] between b and c with bias, recorded as
     * (1 - bias) * (a - b - m1) = bias * (c - d - m2).
     */
    public void addCentering(SolverVariable a, SolverVariable b, int m1, float bias, SolverVariable c, SolverVariable d, int m2, int strength) {
        ArrayRow row = createRow();
        row.variables.put(a, 1.0F - bias);
        row.variables.put(b, bias - 1.0F);
        row.variables.put(c, -bias);
        row.variables.put(d, bias);
        row.constantValue = (1.0F - bias) * m1 - bias * m2;
        addConstraint(row);
    }
}
