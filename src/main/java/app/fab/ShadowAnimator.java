package app.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.d;

import java.util.ArrayList;

public final class ShadowAnimator extends d {
    public ShadowAnimator(FloatingActionButton fab, FloatingActionButton.b_2 shadowViewDelegate) {
        super(fab, shadowViewDelegate);
    }

    /**
     * StateListAnimator uses the first state that matches, so the order of addState calls decides
     * which animator runs.
     */
    @Override
    public void j(float f, float f2, float f3) {
        int i2 = Build.VERSION.SDK_INT;
        StateListAnimator stateListAnimator = new StateListAnimator();
        stateListAnimator.addState(y, createPressAnimator(f, f3));
        stateListAnimator.addState(z, createPressAnimator(f, f2));
        stateListAnimator.addState(A, createPressAnimator(f, f2));
        stateListAnimator.addState(B, createPressAnimator(f, f2));
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList animatorList = new ArrayList();
        animatorList.add(ObjectAnimator.ofFloat(this.q, "elevation", f).setDuration(0));
        // On API 24 and below, a keyframe at the current translationZ comes before the animation
        // to 0.
        if (i2 <= 24) {
            View floatingActionButton = this.q;
            animatorList.add(ObjectAnimator.ofFloat(floatingActionButton, View.TRANSLATION_Z, floatingActionButton.getTranslationZ()).setDuration(100));
        }
        animatorList.add(ObjectAnimator.ofFloat(this.q, View.TRANSLATION_Z, 0.0F).setDuration(100));
        animatorSet.playSequentially((Animator[]) animatorList.toArray(new Animator[0]));
        animatorSet.setInterpolator(x);
        // Elevation is set at once, then translationZ falls to 0 over 100 ms.
        stateListAnimator.addState(C, animatorSet);
        stateListAnimator.addState(D, createPressAnimator(0.0F, 0.0F));
        this.q.setStateListAnimator(stateListAnimator);
        if (this.shouldAddPadding()) {
            h();
        }
    }

    public boolean shouldAddPadding() {
        return ((FloatingActionButton.b_2) this.r).this$0.k || (b && this.q.getSizeDimension() < 0);
    }

    /**
     * Elevation jumps to f with no animation, while translationZ moves to f2 over 100 ms.
     */
    public AnimatorSet createPressAnimator(float f, float f2) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(this.q, "elevation", f).setDuration(0L)).with(ObjectAnimator.ofFloat(this.q, View.TRANSLATION_Z, f2).setDuration(100L));
        animatorSet.setInterpolator(x);
        return animatorSet;
    }

    @Override
    public float e()
    {
        return this.q.getElevation();
    }

    @Override
    public void h() {
        n();
    }
    @Override
    public void f(Rect rect) {
        if (((FloatingActionButton.b_2) this.r).this$0.k) {
            super.f(rect);
        } else {
            // Gives 0 unless b is set and getSizeDimension() is negative. For example, a size of
            // -40 gives (0 - -40) / 2 = 20 on each side.
            boolean justifyByOuterBounds = !b || this.q.getSizeDimension() >= 0;
            int padding = justifyByOuterBounds ? 0 : 0 - this.q.getSizeDimension();
            padding = padding / 2;
            rect.set(padding, padding, padding, padding);
        }
    }

    /**
     * This override does nothing.
     */
    @Override
    public void g() {
    }

    @Override
    public void i(int[] iArr) {
    }

    @Override
    public void l() {
    }

    @Override
    public void m() {
    }
}
