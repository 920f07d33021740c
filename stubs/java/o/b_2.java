// Stand-in for androidx.constraintlayout.core.ArrayRow (obfuscated as o.b_2): only the members this project calls.
package o;

import java.util.LinkedHashMap;

public class b_2 {

    /** constantValue. */
    public float b;
    /** The row's variables and their coefficients. */
    public final ArrayRowVariables d_3;
    /** The coefficients put through d_3, in insertion order. */
    public final LinkedHashMap<h_2, Float> coefficients = new LinkedHashMap<>();

    public b_2() {
        this.d_3 = (variable, value) -> coefficients.put(variable, value);
    }
}
