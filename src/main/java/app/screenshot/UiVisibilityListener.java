package app.screenshot;

import android.view.View;

//Reapplies the fullscreen flags whenever the system UI visibility changes.
class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
  UiVisibilityListener(FloatWindow target) {
      this.window = target;
  }
  private final FloatWindow window;

  @Override
  public void onSystemUiVisibilityChange(int visibility) {
      // Each system UI change sets the immersive flags on the overlay again, hiding the bars once
      // more.
      window.setFullscreenFlags(window.overlay);
  }
}
