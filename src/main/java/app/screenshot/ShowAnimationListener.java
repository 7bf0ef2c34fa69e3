/*
 * Completes the show started by scaleIn. At the start it sets full opacity and shows the web view.
 * At the end it reveals the bar, which was attached hidden, and restores the dim.
 */
package app.screenshot;

import android.animation.Animator;
import android.graphics.Color;
import android.view.View;

//Listener to show UI after showing animation completes.
class ShowAnimationListener implements Animator.AnimatorListener {
    ShowAnimationListener(FloatWindow target) {
        this.window = target;
    }
    private final FloatWindow window;


    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        window.naviView.setVisibility(View.VISIBLE);
        window.overlay.setBackgroundColor(Color.parseColor("#55000000"));
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Changing the progress fires onProgressChanged, which resets opacity and makes the
        // overlay touchable again.
        window.alphaBar.setProgress(100);
        FloatWindow.webView.setVisibility(View.VISIBLE);
    }
}
