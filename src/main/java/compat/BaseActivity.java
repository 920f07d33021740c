/*
 * The wrapper is built on the first call that finds an action bar and reused afterwards, so
 * callers share one initialized flag per activity.
 */
package compat;

import android.app.ActionBar;
import android.app.Activity;

/**
 * Base of the app's screens: a platform Activity that hands out its action bar as an
 * ActionBarState, or null when the window has none.
 */
public class BaseActivity extends Activity {
    private ActionBarState actionBarState;

    public ActionBarState getActionBarState() {
        // A null from getActionBar caches nothing, so the next call asks again.
        if (actionBarState == null) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBarState = new ActionBarState(actionBar);
            }
        }
        return actionBarState;
    }
}
