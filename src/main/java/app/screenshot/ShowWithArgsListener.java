/*
 * Behaves like ShowAnimationListener for showWithArgs, and also opens the picker with the stored
 * type and args when the animation starts.
 */
package app.screenshot;

import android.animation.Animator;
import android.graphics.Color;
import android.view.View;

//Listener to show UI after showing animation completes.
class ShowWithArgsListener implements Animator.AnimatorListener {
    ShowWithArgsListener(FloatWindow target, int type, String[] args) {
        this.window = target;
        this.type = type;
        this.args = args;
    }
    private final FloatWindow window;
    private final int type;
    private final String[] args;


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
        window.alphaBar.setProgress(100);
        // On KitKat scaleIn calls this directly with a null animator, so the picker opens
        // immediately.
        FloatWindow.webView.showPicker(type, args);
        FloatWindow.webView.setVisibility(View.VISIBLE);
    }
}
