// Stand-in for com.google.android.material.floatingactionbutton.FloatingActionButtonImpl: only the members this project calls.
package com.google.android.material.floatingactionbutton;

import android.animation.TimeInterpolator;
import android.graphics.Rect;
import android.view.animation.PathInterpolator;

public class FloatingActionButtonImpl {

    public static final TimeInterpolator ELEVATION_ANIM_INTERPOLATOR = new PathInterpolator(0.4F, 0.0F, 1.0F, 1.0F);
    public static final int[] PRESSED_ENABLED_STATE_SET = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    public static final int[] HOVERED_FOCUSED_ENABLED_STATE_SET = {android.R.attr.state_hovered, android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] FOCUSED_ENABLED_STATE_SET = {android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] HOVERED_ENABLED_STATE_SET = {android.R.attr.state_hovered, android.R.attr.state_enabled};
    public static final int[] ENABLED_STATE_SET = {android.R.attr.state_enabled};
    public static final int[] EMPTY_STATE_SET = {};

    public boolean ensureMinTouchTargetSize;
    /** The last rotation seen. */
    public float rotation;
    public final FloatingActionButton view;
    public final FloatingActionButton.ShadowDelegateImpl shadowViewDelegate;

    public FloatingActionButtonImpl(FloatingActionButton view, FloatingActionButton.ShadowDelegateImpl shadowViewDelegate) {
        this.view = view;
        this.shadowViewDelegate = shadowViewDelegate;
    }

    /** The resting elevation is applied; pressed/hovered ones are not used here. */
    public void onElevationsChanged(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
        this.view.setElevation(elevation);
        updatePadding();
    }

    public float getElevation() {
        return this.view.getElevation();
    }

    /** Room for the shadow on every side. */
    public void getPadding(Rect rect) {
        // Pads by the resting elevation alone, unlike the library, which adds the pressed
        // translation Z and, when ensureMinTouchTargetSize is set, pads up to the minimum touch
        // target.
        int padding = (int) Math.ceil(getElevation());
        rect.set(padding, padding, padding, padding);
    }

    public void jumpDrawableToCurrentState() {
        this.view.jumpDrawablesToCurrentState();
    }

    public void updatePadding() {
        applyPadding();
    }

    /** The base has no state-dependent drawing of its own. */
    public void onDrawableStateChanged(int[] state) {
    }

    /** The padding depends on the shadow. */
    public void onCompatShadowChanged() {
        updatePadding();
    }

    /** Redraws at the new rotation. */
    public void updateFromViewRotation() {
        this.view.invalidate();
    }

    /** Applies the padding from getPadding to the button. */
    public void applyPadding() {
        Rect rect = new Rect();
        getPadding(rect);
        this.view.setPadding(rect.left, rect.top, rect.right, rect.bottom);
    }
}
