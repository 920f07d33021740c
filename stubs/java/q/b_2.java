// Stand-in for androidx.constraintlayout.core.widgets.ChainHead (obfuscated as q.b_2): only the members this project calls.
package q;

import java.util.ArrayList;

public class b_2 {

    /** first, firstVisible, last, lastVisible, head, firstMatch, lastMatch. */
    public d a;
    public d b;
    public d c;
    public d d;
    public d e;
    public d f;
    public d g;
    /** weighted match-constraint widgets. */
    public ArrayList<d> h;
    /** widgetsCount, widgetsMatchCount. */
    public int i;
    public int j;
    /** totalWeight. */
    public float k;
    /** orientation. */
    public int l;
    /** isRtl, hasUndefinedWeights, hasDefinedWeights, hasComplexMatchWeights, defined. */
    public boolean m;
    public boolean n;
    public boolean o;
    public boolean p;
    public boolean q;

    public b_2(d first, int orientation, boolean isRtl) {
        this.a = first;
        this.l = orientation;
        this.m = isRtl;
    }
}
