/*
 * Smartisan detection only: the reflective feature query inherited from DefaultNotch decides the
 * notch flag, a missing class gives false, and width and height are left at the NotchInfo
 * defaults.
 */
package vendor;

import android.app.Activity;

import app.notch.NotchInfo;
import notch.NotchCallback;

/**
 * Smartisan: DisplayUtilsSmt.isFeatureSupport(0x1) tells whether the screen has a notch; no size
 * is exposed.
 */
public class SmartisanNotch extends DefaultNotch {
    private static final int FEATURE_NOTCH = 0x00000001;

    @Override
    public void checkNotch(Activity activity, NotchCallback notchCallback) {
        NotchInfo info = newInfo();
        info.setNotchEnable(isFeatureSupport("smartisanos.api.DisplayUtilsSmt", FEATURE_NOTCH));
        notchCallback.onNotchReady(info);
    }
}
