/*
 * Mutable gesture record shared through ReaderHelper.sharedCache: touch coordinates, the
 * redrawPending flag read by RedrawTask, gesture flags, offsets and an optional Timer.
 */
package app.article.parse;

import java.util.Timer;

public final class TouchState {
    public float touchX = 0;
    public float touchY = 0;
    public boolean redrawPending = false;
    public boolean pressed = false;
    public boolean moved = false;
    public boolean scrolled = false;
    public boolean flung = false;
    public boolean longPressed = false;
    public boolean doubleTapped = false;
    public boolean selecting = false;
    public float offsetX = 0;
    public float offsetY = 0;
    public Timer timer = null;

    /**
     * timer is nulled only when cancel returns normally.
     */
    public void cancelTimer() {
        if (timer != null) {
            try {
                timer.cancel();
                timer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears only the gesture flags, while coordinates, offsets, redrawPending and the timer keep
     * their values.
     */
    public void resetFlags() {
        pressed = false;
        moved = false;
        scrolled = false;
        flung = false;
        longPressed = false;
        doubleTapped = false;
        selecting = false;
    }
}
