package app.fab;

import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButtonImpl;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

  public final FloatingActionButtonImpl helper;

  public PreDrawListener(FloatingActionButtonImpl helper) {
    this.helper = helper;
  }

  @Override
  public final boolean onPreDraw() {
    // rotation keeps the last seen rotation, so updateFromViewRotation() runs only when rotation changes. Returning true lets
    // the frame draw.
    float rotation = this.helper.view.getRotation();
    if (this.helper.rotation != rotation) {
      this.helper.rotation = rotation;
      this.helper.updateFromViewRotation();
    }
    return true;
  }
}
