/*
 * vivo detection only: the inherited reflective query on FtFeature sets the notch flag, false when
 * the class is absent, and width and height are left at the NotchInfo defaults.
 */
package vendor;

import android.app.Activity;

import app.notch.NotchInfo;
import notch.NotchCallback;

/**
 * vivo: FtFeature.isFeatureSupport(0x20) tells whether the screen has a notch; vivo exposes no
 * size.
 */
public class VivoNotch extends DefaultNotch {
    private static final int FEATURE_NOTCH = 0x00000020;

    @Override
    public void checkNotch(Activity activity, NotchCallback notchCallback) {
        NotchInfo info = newInfo();
        info.setNotchEnable(isFeatureSupport("android.util.FtFeature", FEATURE_NOTCH));
        notchCallback.onNotchReady(info);
    }
}
