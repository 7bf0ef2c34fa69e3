/*
 * Base NotchAdapter that the maker-specific adapters extend: checkNotch fills a NotchInfo and
 * always hands it to the callback, and applyFullScreen switches how the window lays out around the
 * cutout. Subclasses reuse newInfo to start from a no-notch result that carries the brand, and
 * isFeatureSupport to query a maker's class by reflection. Below Android 9 neither method finds or
 * changes anything, and checkNotch just reports no notch.
 */
package vendor;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import app.notch.NotchInfo;
import notch.NotchAdapter;
import notch.NotchCallback;
import rom.RomInfo;

/**
 * Any other maker: the notch is the platform's display cutout (Android 9 and up, once the window
 * is attached), and full screen lays the window into the cutout along the short edges.
 */
public class DefaultNotch implements NotchAdapter {

    @Override
    public void checkNotch(Activity activity, NotchCallback notchCallback) {
        NotchInfo info = newInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // getRootWindowInsets is null before the decor view is attached; that case is treated
            // the same as having no cutout.
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                // Only the first bounding rect is used; e.g. a 200x80 px rect gives width 200 and
                // height 80, and any further cutouts are ignored.
                Rect rect = cutout.getBoundingRects().get(0);
                info.setNotchEnable(true);
                info.setNotchWidth(rect.width());
                info.setNotchHeight(rect.height());
            }
        }
        // Reached on every path, so the callback fires exactly once per checkNotch, synchronously.
        notchCallback.onNotchReady(info);
    }

    @Override
    public void applyFullScreen(Activity activity, boolean fullScreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = fullScreen
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            // The changed params only take effect once they are written back with setAttributes.
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * Notch details naming the maker, with no notch until the adapter finds one.
     */
    static NotchInfo newInfo() {
        NotchInfo info = new NotchInfo();
        info.setManufacturer(RomInfo.getBrand());
        return info;
    }

    /**
     * Calls a maker's static isFeatureSupport(int) by reflection; false when the class is absent.
     */
    static boolean isFeatureSupport(String className, int feature) {
        try {
            // Invoking with a null target requires the method to be static; a null or non-Boolean
            // result counts as false.
            Object supported = Class.forName(className).getMethod("isFeatureSupport", int.class).invoke(null, feature);
            return Boolean.TRUE.equals(supported);
        } catch (Exception e) {
            // A missing class, a missing method and an invocation error are all caught here and
            // reported alike as unsupported.
            return false;
        }
    }
}
