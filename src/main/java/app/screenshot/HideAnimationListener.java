/*
 * Finishes the shrink started by scaleOut: it hides the web view, detaches the overlay, logs the
 * "window" event and clears showing. The views stay built, so a later prepareViews reattaches them
 * without reloading.
 */
package app.screenshot;

import android.animation.Animator;
import android.view.View;

import app.sdk.SdkManager;

//在动画执行结束的监听器
class HideAnimationListener implements Animator.AnimatorListener {
    HideAnimationListener(FloatWindow target) {
        this.window = target;
    }
    private final FloatWindow window;


    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        FloatWindow.webView.setVisibility(View.GONE);
        try {
            window.windowManager.removeView(window.overlay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SdkManager.logEvent(window.activity, "window");
        FloatWindow.showing = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
