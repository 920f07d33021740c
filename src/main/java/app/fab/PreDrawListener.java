package app.fab;

import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.d;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

  public final d helper;

  public PreDrawListener(d helper) {
    this.helper = helper;
  }

  @Override
  public final boolean onPreDraw() {
    // j keeps the last seen rotation, so m() runs only when rotation changes. Returning true lets
    // the frame draw.
    float rotation = this.helper.q.getRotation();
    if (this.helper.j != rotation) {
      this.helper.j = rotation;
      this.helper.m();
    }
    return true;
  }
}
