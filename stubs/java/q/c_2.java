// Stand-in for androidx.constraintlayout.core.widgets.ConstraintAnchor (obfuscated as q.c_2): only the members this project calls.
package q;

import o.h_2;

public class c_2 {

    /** hasFinalValue. */
    public boolean c;
    /** owner. */
    public final d d;
    /** target, null when unconnected. */
    public c_2 f;
    /** solverVariable. */
    public h_2 i;
    /** The anchor's type. */
    public final a_2 type;
    /** margin to the target. */
    public int margin;
    /** finalValue, meaningful when c is set. */
    public int finalValue;

    public c_2(d owner, a_2 type) {
        this.d = owner;
        this.type = type;
    }

    /** getMargin. */
    public int d() {
        return this.margin;
    }

    /** getFinalValue. */
    public int c() {
        return this.finalValue;
    }

    /** Stand-in for ConstraintAnchor.Type (obfuscated as q.c_2.a_2); callers switch on the ordinal. */
    public enum a_2 {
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
