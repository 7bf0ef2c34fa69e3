/*
 * Shows and hides one spinning progress dialog, which all activities share through a static field.
 * showProgressDialog and hideProgressDialog switch to the activity's UI thread, and there
 * buildProgressDialog and dismissProgressDialog work on the dialog. Building first dismisses any
 * dialog that is still showing, so this code keeps at most one open at a time. Failures while
 * building are printed and followed by a hide.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvero.client.api.utils.RUtil;

/**
 * 旋转进度条弹框工具类
 **/
public class ProgressDialogs {
    /**
     * Only one dialog is tracked. Each show dismisses the one still showing before it builds a new
     * dialog and overwrites this reference.
     */
    private static Dialog mProgressDialog;

    private static void buildProgressDialog(Activity activity) {
        try {
            // Dismissing first means the old dialog is closed before the field is overwritten and
            // its reference is lost.
            dismissProgressDialog();
            mProgressDialog = new Dialog(activity, RUtil.getStyleId(activity, "SDKDialogTheme"));
            mProgressDialog.setContentView(RUtil.getLayoutId(activity, "nt_progress_dialog"));
            TextView progressText = mProgressDialog.findViewById(RUtil.getViewId(activity, "nt_progress_text"));
            ImageView loadingImage = mProgressDialog.findViewById(RUtil.getViewId(activity, "nt_loading_iv"));
            // If the layout lacks either view, findViewById gives null, the call throws here or
            // below, and the catch hides the dialog.
            progressText.setTextColor(Color.WHITE);
            Animation animation = AnimationUtils.loadAnimation(activity, RUtil.getAnimId(activity, "nt_anim_loading"));
            // Linear interpolation keeps the spin at a steady speed, with no easing at the end of
            // each turn.
            animation.setInterpolator(new LinearInterpolator());
            loadingImage.setAnimation(animation);
            if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (Exception e) {
            // hideProgressDialog posts the dismiss through runOnUiThread instead of dismissing
            // directly here.
            hideProgressDialog(activity);
            e.printStackTrace();
        }
    }

    public static void showProgressDialog(final Activity activity) {
        if (isActivityInvalid(activity)) {
            return;
        }
        try {
            // The dialog must be built on the UI thread; runOnUiThread runs the build at once when
            // already on that thread, and posts it otherwise.
            activity.runOnUiThread(() -> buildProgressDialog(activity));
        } catch (Exception e) {
            hideProgressDialog(activity);
            e.printStackTrace();
        }
    }

    public static void hideProgressDialog(Activity activity) {
        // A finishing activity still has its dialog dismissed, so its window does not leak.
        if (activity == null) {
            return;
        }
        try {
            activity.runOnUiThread(() -> dismissProgressDialog());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isDestroyed needs API level 17, which this annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    private static void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
