// Stand-in for com.google.android.material.floatingactionbutton.FloatingActionButton: only the members this project calls.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.view.View;

public class FloatingActionButton extends View {

    /** compatPadding. */
    public boolean k;

    public FloatingActionButton(Context context) {
        super(context);
    }

    /** The button's size in pixels. */
    public int getSizeDimension() {
        return getWidth();
    }

    /**
     * Stand-in for FloatingActionButton.ShadowDelegateImpl (obfuscated as b_2). Static, with the
     * outer button in an explicit this$0 field, as its users read it.
     */
    public static class b_2 {

        public final FloatingActionButton this$0;

        public b_2(FloatingActionButton button) {
            this.this$0 = button;
        }
    }
}
