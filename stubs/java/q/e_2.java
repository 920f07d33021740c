// Stand-in for androidx.constraintlayout.core.widgets.ConstraintWidgetContainer (obfuscated as q.e_2): only the members this project calls.
package q;

public class e_2 extends d {

    /** horizontal and vertical chains size. */
    public int B0;
    public int C0;
    /** vertical and horizontal chains arrays. */
    public b_2[] D0 = new b_2[4];
    public b_2[] E0 = new b_2[4];
}
