// Stand-in for com.google.android.material.floatingactionbutton.FloatingActionButtonImpl (obfuscated as d): only the members this project calls.
package com.google.android.material.floatingactionbutton;

import android.animation.TimeInterpolator;
import android.graphics.Rect;
import android.view.animation.PathInterpolator;

public class d {

    /** Interpolator for the elevation animations. */
    public static final TimeInterpolator x = new PathInterpolator(0.4F, 0.0F, 1.0F, 1.0F);
    /** State sets: pressed, hovered and focused, focused, hovered, enabled, and any other. */
    public static final int[] y = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    public static final int[] z = {android.R.attr.state_hovered, android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] A = {android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] B = {android.R.attr.state_hovered, android.R.attr.state_enabled};
    public static final int[] C = {android.R.attr.state_enabled};
    public static final int[] D = {};

    /** ensureMinTouchTargetSize. */
    public boolean b;
    /** The last rotation seen. */
    public float j;
    /** The button. */
    public final FloatingActionButton q;
    /** The shadow delegate, a FloatingActionButton.b_2. */
    public final Object r;

    public d(FloatingActionButton view, FloatingActionButton.b_2 shadowViewDelegate) {
        this.q = view;
        this.r = shadowViewDelegate;
    }

    /** onElevationsChanged: the resting elevation is applied; pressed/hovered ones are not used here. */
    public void j(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
        this.q.setElevation(elevation);
        h();
    }

    /** getElevation. */
    public float e() {
        return this.q.getElevation();
    }

    /** getPadding: room for the shadow on every side. */
    public void f(Rect rect) {
        int padding = (int) Math.ceil(e());
        rect.set(padding, padding, padding, padding);
    }

    /** jumpDrawableToCurrentState. */
    public void g() {
        this.q.jumpDrawablesToCurrentState();
    }

    /** updatePadding. */
    public void h() {
        n();
    }

    /** onDrawableStateChanged: the base has no state-dependent drawing of its own. */
    public void i(int[] state) {
    }

    /** onCompatShadowChanged: the padding depends on the shadow. */
    public void l() {
        h();
    }

    /** updateFromViewRotation: redraws at the new rotation. */
    public void m() {
        this.q.invalidate();
    }

    /** Applies the padding from f(Rect) to the button. */
    public void n() {
        Rect rect = new Rect();
        f(rect);
        this.q.setPadding(rect.left, rect.top, rect.right, rect.bottom);
    }
}
