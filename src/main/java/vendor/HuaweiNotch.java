/*
 * Huawei replaces both adapter steps with calls made by reflection, so the class still loads and
 * runs on devices without the Huawei classes. Detection takes the notch's width and height from
 * getNotchSize; full screen wraps the window's LayoutParams in LayoutParamsEx, adds or clears the
 * flag through that wrapper, then writes the params back to the window.
 */
package vendor;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import app.notch.NotchInfo;
import notch.NotchCallback;

/**
 * Huawei: HwNotchSizeUtil tells whether the screen has a notch and its size; the LayoutParamsEx
 * notch flag lets the window use the notch area.
 */
public class HuaweiNotch extends DefaultNotch {
    private static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    @Override
    public void checkNotch(Activity activity, NotchCallback notchCallback) {
        NotchInfo info = newInfo();
        try {
            Class<?> sizeUtil = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
            if (Boolean.TRUE.equals(sizeUtil.getMethod("hasNotchInScreen").invoke(null))) {
                // getNotchSize is read as an int pair, index 0 the width and index 1 the height;
                // e.g. {100, 80} gives a notch of 100 by 80.
                int[] size = (int[]) sizeUtil.getMethod("getNotchSize").invoke(null);
                info.setNotchEnable(true);
                info.setNotchWidth(size[0]);
                info.setNotchHeight(size[1]);
            }
        } catch (Exception e) {
            // No Huawei notch API on this device: no notch.
        }
        // Reached whether the reflection worked or threw, so the callback always receives a
        // result.
        notchCallback.onNotchReady(info);
    }

    @Override
    public void applyFullScreen(Activity activity, boolean fullScreen) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        try {
            Class<?> paramsEx = Class.forName("com.huawei.android.view.LayoutParamsEx");
            // The flag call goes through the wrapper built from params, and those same params are
            // then passed to setAttributes.
            Object wrapper = paramsEx.getConstructor(WindowManager.LayoutParams.class).newInstance(params);
            paramsEx.getMethod(fullScreen ? "addHwFlags" : "clearHwFlags", int.class).invoke(wrapper, FLAG_NOTCH_SUPPORT);
            // Skipped if any reflective step throws, which leaves the window's attributes
            // untouched.
            window.setAttributes(params);
        } catch (Exception e) {
            // No Huawei window flags on this device: nothing to switch.
        }
    }
}
