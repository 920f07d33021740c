// Stand-in for androidx.constraintlayout.core.widgets.ConstraintWidget (obfuscated as q.d): only the members this project calls.
package q;

import java.util.ArrayList;

public class d {

    /** mLeft. */
    public c_2 K = new c_2(this, c_2.a_2.LEFT);
    /** mTop. */
    public c_2 L = new c_2(this, c_2.a_2.TOP);
    /** mListAnchors: left, right, top, bottom, baseline, center. */
    public c_2[] S = new c_2[]{
            K,
            new c_2(this, c_2.a_2.RIGHT),
            L,
            new c_2(this, c_2.a_2.BOTTOM),
            new c_2(this, c_2.a_2.BASELINE),
            new c_2(this, c_2.a_2.CENTER)
    };
    /** mAnchors. */
    public ArrayList<c_2> T = new ArrayList<>();
    /** mIsInBarrier, per orientation. */
    public boolean[] U = new boolean[2];
    /** mListDimensionBehaviors, enum-unboxed (2 = WRAP_CONTENT, 3 = MATCH_CONSTRAINT). */
    public int[] V = new int[]{1, 1};
    /** mParent. */
    public d W;
    /** mX, mY. */
    public int b0;
    public int c0;
    /** horizontal and vertical bias. */
    public float g0 = 0.5F;
    public float h0 = 0.5F;
    /** visibility (8 = GONE). */
    public int j0;
    /** horizontal and vertical chain style. */
    public int l0;
    public int m0;
    /** mWeight, per orientation. */
    public float[] n0 = new float[]{-1.0F, -1.0F};
    /** mListNextMatchConstraintsWidget, mNextChainWidget. */
    public d[] o0 = new d[2];
    public d[] p0 = new d[2];
    /** mResolvedMatchConstraintDefault, per orientation. */
    public int[] u = new int[2];
    /** width and height. */
    public int width;
    public int height;

    public d() {
        for (c_2 anchor : S) {
            T.add(anchor);
        }
    }

    /** getLength: width for orientation 0, height otherwise. */
    public int h(int orientation) {
        return orientation == 0 ? o() : i();
    }

    /** getHeight. */
    public int i() {
        return this.j0 == 8 ? 0 : this.height;
    }

    /** getWidth. */
    public int o() {
        return this.j0 == 8 ? 0 : this.width;
    }

    /** setHeight. */
    public void H(int h) {
        this.height = h;
    }

    /** setWidth. */
    public void K(int w) {
        this.width = w;
    }

    /** updateFromSolver: reads position and size back from the anchors' solved values. */
    public void M(o.d system, boolean optimize) {
        int left = o.d.o(S[0]);
        int top = o.d.o(S[2]);
        int right = o.d.o(S[1]);
        int bottom = o.d.o(S[3]);
        this.b0 = left;
        this.c0 = top;
        K(right - left);
        H(bottom - top);
    }

    /** addToSolver: gives every anchor a solver variable. */
    public void b(o.d system, boolean optimize) {
        for (c_2 anchor : T) {
            system.l(anchor);
        }
    }

    /** allowedInBarrier. */
    public boolean c() {
        return this.j0 != 8;
    }

    /** getAnchor: the anchor of the given type, null for types without one. */
    public c_2 g(c_2.a_2 type) {
        switch (type) {
            case LEFT:
                return S[0];
            case RIGHT:
                return S[1];
            case TOP:
                return S[2];
            case BOTTOM:
                return S[3];
            case BASELINE:
                return S[4];
            case CENTER:
                return S[5];
            default:
                return null;
        }
    }

    /** isResolvedHorizontally. */
    public boolean y() {
        return false;
    }

    /** isResolvedVertically. */
    public boolean z() {
        return false;
    }
}
