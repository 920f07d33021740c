// Stand-in for androidx.constraintlayout.core.SolverVariable (obfuscated as o.h_2): only the members this project calls.
package o;

public class h_2 {

    /** computedValue: the value the solver gave this variable. */
    public float value;
}
