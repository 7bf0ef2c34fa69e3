/*
 * Floating view shown for a limited time from a PopupConfig. showTimed adds the view, raises
 * isBuoyHidden and schedules a RestoreRunnable; onViewAttached takes the view down, cancels that
 * runnable and opens the config's URL in a web view; dismiss cancels it and clears the three
 * CommonUtils flags.
 */
package app.floatview;

import android.app.Activity;
import android.view.View;

import app.api.response.PopupConfig;
import app.sdk.SdkManager;
import app.util.CommonUtils;

public abstract class TimedFloatView extends FloatView {
    protected PopupConfig adInfo;
    protected Runnable hideRunnable;

    public TimedFloatView(Activity activity) {
        super(activity);
    }

    @Override
    public void onViewAttached(View view) {
        super.onViewAttached(view);
        this.hide();
        this.handler.removeCallbacks(this.hideRunnable);
        CommonUtils.isBuoyHidden = false;
        CommonUtils.isAllHidden = true;
        // adInfo is set only by showTimed, so this needs showTimed to have run first.
        SdkManager.showWebViewWithOptions(this.activity, "buoy", this.adInfo.getUrl(), null, true, true);
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        this.handler.removeCallbacks(this.hideRunnable);
        CommonUtils.isPhoneHidden = false;
        CommonUtils.isBuoyHidden = false;
        CommonUtils.isAllHidden = false;
    }

    public void showTimed(PopupConfig adInfo) {
        this.adInfo = adInfo;
        if (this.contentView.getParent() == null) {
            try {
                // hideRunnable is never cleared in this class, so only the first showTimed
                // schedules a delay; later calls just show.
                if (this.hideRunnable != null) {
                    this.show();
                    return;
                }

                this.show();
                CommonUtils.isBuoyHidden = true;
                int delay = adInfo.getSecond();
                this.hideRunnable = new RestoreRunnable(this);
                // getSecond is in seconds: 5 gives a 5000 ms delay.
                this.handler.postDelayed(this.hideRunnable, (long) (delay * 1000));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
