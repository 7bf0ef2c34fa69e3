/*
 * Xiaomi detection reads a system property and takes the notch size from the framework's own
 * dimens. Full screen calls Window methods by reflection with the three flags combined into one
 * mask, and does nothing where those methods are missing.
 */
package vendor;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Window;

import app.notch.NotchInfo;
import notch.NotchCallback;
import rom.RomInfo;

/**
 * Xiaomi (MIUI): system property ro.miui.notch is 1 on notched screens, whose size the system
 * dimens notch_width and notch_height give; the window's extra flags let it use the notch area in
 * portrait and landscape.
 */
public class XiaomiNotch extends DefaultNotch {
    private static final int FLAG_NOTCH_PORTRAIT_LANDSCAPE = 0x00000100 | 0x00000200 | 0x00000400;

    @Override
    public void checkNotch(Activity activity, NotchCallback notchCallback) {
        NotchInfo info = newInfo();
        // Written as "1".equals(...), so a null property doesn't throw and counts as no notch.
        if ("1".equals(RomInfo.getProperty("ro.miui.notch"))) {
            info.setNotchEnable(true);
            info.setNotchWidth(systemDimen(activity.getResources(), "notch_width"));
            info.setNotchHeight(systemDimen(activity.getResources(), "notch_height"));
        }
        notchCallback.onNotchReady(info);
    }

    @Override
    public void applyFullScreen(Activity activity, boolean fullScreen) {
        try {
            // getMethod fails on a Window that lacks these methods and lands in the catch, leaving
            // the window unchanged.
            Window.class.getMethod(fullScreen ? "addExtraFlags" : "clearExtraFlags", int.class)
                    .invoke(activity.getWindow(), FLAG_NOTCH_PORTRAIT_LANDSCAPE);
        } catch (Exception e) {
            // Not MIUI's Window: nothing to switch.
        }
    }

    private static int systemDimen(Resources resources, String name) {
        // Looks the name up in the "android" package; getIdentifier returns 0 when no such dimen
        // exists, which gives a size of 0.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
