package q;

public final class f_2 extends d {

    public float s0 = -1.0F;
    public int w0;
    public int t0;
    public int u0;
    public c_2 v0;
    public boolean x0;


    /**
     * Starts with w0 0 and v0 bound to L. T holds only v0 and every S slot points at it.
     */
    public f_2() {
        this.t0 = -1;
        this.u0 = -1;
        this.v0 = this.L;
        this.w0 = 0;
        this.T.clear();
        this.T.add(this.v0);
        int count = this.S.length;

        for (int i = 0; i < count; ++i) {
            this.S[i] = this.v0;
        }

    }

    @Override
    public void M(o.d system, boolean n) {
        if (this.W != null) {
            int cl = o.d.o(this.v0);
            // With w0 == 1, o.d.o(v0) goes to b0 and W.i() to H. Otherwise the pair swaps: c0 gets
            // it and K gets W.o().
            if (this.w0 == 1) {
                this.b0 = cl;
                this.c0 = 0;
                this.H(this.W.i());
                this.K(0);
            } else {
                this.b0 = 0;
                this.c0 = cl;
                this.K(this.W.o());
                this.H(0);
            }

        }
    }

    @Override
    public void b(o.d system, boolean n) {
        e_2 parent = (e_2) this.W;
        if (parent != null) {
            c_2 left = parent.g(c_2.a_2.LEFT);
            c_2 right = parent.g(c_2.a_2.RIGHT);
            d te = this.W;
            // n is true only when W's V entry equals 2: index 0 when w0 is 1, index 1 when w0 is
            // 0.
            n = te != null && te.V[0] == 2;
            if (this.w0 == 0) {
                left = parent.g(c_2.a_2.TOP);
                right = parent.g(c_2.a_2.BOTTOM);
                te = this.W;
                n = te != null && te.V[1] == 2;
            }

            o.h_2 begin;
            o.h_2 solver;
            o.h_2 solver1;
            // This pins v0 to v0.c() once. Clearing x0 stops this branch from running again until
            // x0 is set.
            if (this.x0 && this.v0.c) {
                begin = system.l(this.v0);
                system.d(begin, this.v0.c());
                if (this.t0 != -1) {
                    if (n) {
                        solver = system.l(right);
                        system.f(solver, begin, 0, 5);
                    }
                } else if (this.u0 != -1 && n) {
                    solver1 = system.l(right);
                    o.h_2 solver3 = system.l(left);
                    system.f(begin, solver3, 0, 5);
                    system.f(solver1, begin, 0, 5);
                }

                this.x0 = false;
                return;
            }

            // Precedence is t0, then u0, then s0; -1 means unset. t0=10 gives e(v0, left, 10, 8),
            // while u0=10 gives e(v0, right, -10, 8).
            if (this.t0 != -1) {
                begin = system.l(this.v0);
                solver = system.l(left);
                system.e(begin, solver, this.t0, 8);
                if (n) {
                    solver1 = system.l(right);
                    system.f(solver1, begin, 0, 5);
                }
            } else if (this.u0 != -1) {
                begin = system.l(this.v0);
                solver = system.l(right);
                system.e(begin, solver, -this.u0, 8);
                if (n) {
                    o.h_2 solver2 = system.l(left);
                    system.f(begin, solver2, 0, 5);
                    system.f(solver, begin, 0, 5);
                }
            } else if (this.s0 != -1.0F) {
                begin = system.l(this.v0);
                solver = system.l(right);
                float value = this.s0;
                o.b_2 row = system.m();
                // The row gets coefficient -1 on v0 and s0 on right, e.g. s0=0.5 gives -v0 +
                // 0.5·right.
                row.d_3.c(begin, -1.0F);
                row.d_3.c(solver, value);
                system.c(row);
            }

        }
    }

    @Override
    public boolean c() {
        return true;
    }

    @Override
    public c_2 g(c_2.a_2 type) {
        // Ordinals 1 and 3 return v0 only when w0 is 1, and 2 and 4 only when w0 is 0; all others
        // return null.
        switch (type.ordinal()) {
            case 1:
            case 3:
                if (this.w0 == 1) {
                    return this.v0;
                }
                return null;
            case 2:
            case 4:
                if (this.w0 == 0) {
                    return this.v0;
                }
                return null;
            default:
                return null;
        }
    }

    public void N(int orientation) {

        // Same orientation is a no-op. Otherwise v0 becomes K for 1 or L for anything else, and T
        // and S are rebuilt as in the constructor.
        if (this.w0 != orientation) {
            this.w0 = orientation;
            this.T.clear();
            this.v0 = this.w0 == 1 ? this.K : this.L;
            this.T.add(this.v0);
            int count = this.S.length;

            for (int i = 0; i < count; ++i) {
                this.S[i] = this.v0;
            }

        }
    }

    @Override
    public boolean y() {
        return this.x0;
    }

    @Override
    public boolean z() {
        return this.x0;
    }

}
