/*
 * Drives a floating action button's shadow through a StateListAnimator instead of drawn shadows.
 * Each elevation change rebuilds the animator from the three elevation values and maps each view
 * state to an elevation and translationZ target. It then installs the animator on the view and
 * repads the view when shouldAddPadding() holds. getPadding() either defers to the superclass
 * compat padding or pads by half of a negative size dimension. The drawable, compat-shadow and
 * rotation hooks have empty bodies.
 */
package app.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButtonImpl;

import java.util.ArrayList;

public final class ShadowAnimator extends FloatingActionButtonImpl {
    public ShadowAnimator(FloatingActionButton fab, FloatingActionButton.ShadowDelegateImpl shadowViewDelegate) {
        super(fab, shadowViewDelegate);
    }

    @Override
    public void onElevationsChanged(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
        // StateListAnimator runs the first entry whose state set matches, so pressed is listed
        // before the hover and focus entries, and the enabled and empty entries come last as
        // fallbacks.
        StateListAnimator stateListAnimator = new StateListAnimator();
        stateListAnimator.addState(PRESSED_ENABLED_STATE_SET, createPressAnimator(elevation, pressedTranslationZ));
        stateListAnimator.addState(HOVERED_FOCUSED_ENABLED_STATE_SET, createPressAnimator(elevation, hoveredFocusedTranslationZ));
        stateListAnimator.addState(FOCUSED_ENABLED_STATE_SET, createPressAnimator(elevation, hoveredFocusedTranslationZ));
        stateListAnimator.addState(HOVERED_ENABLED_STATE_SET, createPressAnimator(elevation, hoveredFocusedTranslationZ));
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> animatorList = new ArrayList<>();
        // Resting enabled state: elevation jumps at once, then translationZ falls to 0. On API 24
        // and lower a 100 ms step first animates to the translationZ read now, when the animator
        // is built, so the drop takes 200 ms in all instead of 100 ms.
        animatorList.add(ObjectAnimator.ofFloat(this.view, "elevation", elevation).setDuration(0));
        if (Build.VERSION.SDK_INT <= 24) {
            animatorList.add(ObjectAnimator.ofFloat(this.view, View.TRANSLATION_Z, this.view.getTranslationZ()).setDuration(100));
        }
        animatorList.add(ObjectAnimator.ofFloat(this.view, View.TRANSLATION_Z, 0.0F).setDuration(100));
        animatorSet.playSequentially(animatorList.toArray(new Animator[0]));
        animatorSet.setInterpolator(ELEVATION_ANIM_INTERPOLATOR);
        stateListAnimator.addState(ENABLED_STATE_SET, animatorSet);
        // An empty state set matches any state, so a disabled button ends here with elevation 0
        // and translationZ 0.
        stateListAnimator.addState(EMPTY_STATE_SET, createPressAnimator(0.0F, 0.0F));
        this.view.setStateListAnimator(stateListAnimator);
        if (this.shouldAddPadding()) {
            updatePadding();
        }
    }

    public boolean shouldAddPadding() {
        // Same test under which getPadding() below yields nonzero padding.
        return this.shadowViewDelegate.button.compatPadding || (ensureMinTouchTargetSize && this.view.getSizeDimension() < 0);
    }

    /**
     * Elevation jumps with no animation, while translationZ moves over 100 ms.
     */
    public AnimatorSet createPressAnimator(float elevation, float translationZ) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(this.view, "elevation", elevation).setDuration(0L)).with(ObjectAnimator.ofFloat(this.view, View.TRANSLATION_Z, translationZ).setDuration(100L));
        animatorSet.setInterpolator(ELEVATION_ANIM_INTERPOLATOR);
        return animatorSet;
    }

    @Override
    public float getElevation()
    {
        return this.view.getElevation();
    }

    @Override
    public void updatePadding() {
        applyPadding();
    }
    @Override
    public void getPadding(Rect rect) {
        if (this.shadowViewDelegate.button.compatPadding) {
            super.getPadding(rect);
        } else {
            // Gives 0 unless ensureMinTouchTargetSize is set and getSizeDimension() is negative. For example, a size of
            // -40 gives (0 - -40) / 2 = 20 on each side.
            boolean justifyByOuterBounds = !ensureMinTouchTargetSize || this.view.getSizeDimension() >= 0;
            int padding = justifyByOuterBounds ? 0 : 0 - this.view.getSizeDimension();
            // Integer division truncates: a size of -41 gives 41 / 2 = 20 on each side.
            padding = padding / 2;
            rect.set(padding, padding, padding, padding);
        }
    }

    @Override
    public void jumpDrawableToCurrentState() {
    }

    @Override
    public void onDrawableStateChanged(int[] state) {
    }

    @Override
    public void onCompatShadowChanged() {
    }

    @Override
    public void updateFromViewRotation() {
    }
}
