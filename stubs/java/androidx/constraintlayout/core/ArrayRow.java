// Stand-in for androidx.constraintlayout.core.ArrayRow: only the members this project calls.
package androidx.constraintlayout.core;

import java.util.LinkedHashMap;

public class ArrayRow {

    public float constantValue;
    /** The row's variables and their coefficients. */
    public final ArrayRowVariables variables;
    /** The coefficients put through variables, in insertion order. */
    public final LinkedHashMap<SolverVariable, Float> coefficients = new LinkedHashMap<>();

    public ArrayRow() {
        this.variables = (variable, value) -> coefficients.put(variable, value);
    }

    public interface ArrayRowVariables {

        /** Sets the coefficient of variable in the row. */
        void put(SolverVariable variable, float value);
    }
}
