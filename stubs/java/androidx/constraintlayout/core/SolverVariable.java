// Stand-in for androidx.constraintlayout.core.SolverVariable: only the members this project calls.
package androidx.constraintlayout.core;

public class SolverVariable {

    /** The value the solver gave this variable. */
    public float computedValue;
}
