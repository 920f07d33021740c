// Stand-in for com.google.android.material.behavior.SwipeDismissBehavior: only the members this project calls.
package com.google.android.material.behavior;

public class SwipeDismissBehavior {

    /** alphaStartSwipeDistance and alphaEndSwipeDistance, as fractions of the view's width. */
    public float e;
    public float f;
    /** swipeDirection. */
    public int c;
}
