// Stand-in for com.google.android.material.behavior.SwipeDismissBehavior: only the members this project calls.
package com.google.android.material.behavior;

public class SwipeDismissBehavior {

    /** As fractions of the view's width. */
    public float alphaStartSwipeDistance;
    public float alphaEndSwipeDistance;
    public int swipeDirection;
}
