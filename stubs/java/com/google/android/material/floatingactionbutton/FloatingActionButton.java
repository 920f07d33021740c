// Stand-in for com.google.android.material.floatingactionbutton.FloatingActionButton: only the members this project calls.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.view.View;

public class FloatingActionButton extends View {

    public boolean compatPadding;

    public FloatingActionButton(Context context) {
        super(context);
    }

    /** The button's size in pixels. */
    public int getSizeDimension() {
        // Current width here; the library derives it from the size setting instead.
        return getWidth();
    }

    /** FloatingActionButton.ShadowDelegateImpl, with the button it belongs to in a field. */
    public static class ShadowDelegateImpl {

        public final FloatingActionButton button;

        public ShadowDelegateImpl(FloatingActionButton button) {
            this.button = button;
        }
    }
}
