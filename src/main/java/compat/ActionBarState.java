/*
 * applyState(true) shows the wrapped ActionBar and false hides it; initialized is only read and
 * written by callers, which use it to apply the state once.
 */
package compat;

import android.app.ActionBar;

/**
 * The screen's action bar and whether the app has already set its visibility.
 */
public class ActionBarState {
    public boolean initialized = false;
    private final ActionBar actionBar;

    public ActionBarState(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void applyState(boolean visible) {
        if (visible) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }
}
