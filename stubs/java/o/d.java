// Stand-in for androidx.constraintlayout.core.LinearSystem (obfuscated as o.d): only the members this project calls.
// It records the rows it is given; it does not solve them.
package o;

import java.util.ArrayList;

import q.c_2;

public class d {

    /** The rows added so far. */
    public final ArrayList<b_2> rows = new ArrayList<>();

    /** getObjectVariableValue: the rounded solved value of an anchor's variable, 0 if it has none. */
    public static int o(Object anchor) {
        if (anchor instanceof c_2) {
            h_2 variable = ((c_2) anchor).i;
            if (variable != null) {
                return (int) (variable.value + 0.5F);
            }
        }
        return 0;
    }

    /** createObjectVariable: the anchor's variable, created on first use. */
    public h_2 l(Object anchor) {
        if (anchor instanceof c_2) {
            c_2 constraintAnchor = (c_2) anchor;
            if (constraintAnchor.i == null) {
                constraintAnchor.i = new h_2();
            }
            return constraintAnchor.i;
        }
        return null;
    }

    /** createRow. */
    public b_2 m() {
        return new b_2();
    }

    /** addConstraint. */
    public void c(b_2 row) {
        this.rows.add(row);
    }

    /** addEquality with a constant: a = value. */
    public void d(h_2 a, int value) {
        b_2 row = m();
        row.d_3.c(a, 1.0F);
        row.b = value;
        c(row);
    }

    /** addEquality: a - b = margin, with the given strength. */
    public b_2 e(h_2 a, h_2 b, int margin, int strength) {
        b_2 row = m();
        row.d_3.c(a, 1.0F);
        row.d_3.c(b, -1.0F);
        row.b = margin;
        c(row);
        return row;
    }

    /** addGreaterThan: a - b >= margin, recorded as a row. */
    public void f(h_2 a, h_2 b, int margin, int strength) {
        e(a, b, margin, strength);
    }

    /** addLowerThan: a - b <= margin, recorded as a row. */
    public void g(h_2 a, h_2 b, int margin, int strength) {
        e(a, b, margin, strength);
    }

    /**
     * addCentering: places [a, d] between b and c with bias, recorded as
     * (1 - bias) * (a - b - m1) = bias * (c - d - m2).
     */
    public void b(h_2 a, h_2 b, int m1, float bias, h_2 c, h_2 d, int m2, int strength) {
        b_2 row = m();
        row.d_3.c(a, 1.0F - bias);
        row.d_3.c(b, bias - 1.0F);
        row.d_3.c(c, -bias);
        row.d_3.c(d, bias);
        row.b = (1.0F - bias) * m1 - bias * m2;
        c(row);
    }
}
