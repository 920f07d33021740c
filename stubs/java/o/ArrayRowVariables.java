// Stand-in for androidx.constraintlayout.core.ArrayRow.ArrayRowVariables (its obfuscated name does not appear in the code): only the members this project calls.
package o;

public interface ArrayRowVariables {

    /** put: sets the coefficient of variable in the row. */
    void c(h_2 variable, float value);
}
