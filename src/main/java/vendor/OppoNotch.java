/*
 * OPPO changes detection only and inherits full screen from DefaultNotch. The system feature alone
 * decides that a notch is present, and its size is computed from the corner property when that
 * parses.
 */
package vendor;

import android.app.Activity;

import app.notch.NotchInfo;
import notch.NotchCallback;
import rom.RomInfo;

/**
 * OPPO: notched screens declare the system feature com.oppo.feature.screen.heteromorphism, and
 * system property ro.oppo.screen.heteromorphism gives the notch corners as "left,top:right,bottom".
 */
public class OppoNotch extends DefaultNotch {

    @Override
    public void checkNotch(Activity activity, NotchCallback notchCallback) {
        NotchInfo info = newInfo();
        if (activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
            info.setNotchEnable(true);
            // Splitting on comma or colon turns e.g. "100,0:500,80" into four parts: width
            // 500-100=400, height 80-0=80.
            String[] corners = RomInfo.getProperty("ro.oppo.screen.heteromorphism").split("[,:]");
            // Any other count of parts leaves width and height unset, while the notch stays
            // enabled.
            if (corners.length == 4) {
                try {
                    info.setNotchWidth(Integer.parseInt(corners[2].trim()) - Integer.parseInt(corners[0].trim()));
                    info.setNotchHeight(Integer.parseInt(corners[3].trim()) - Integer.parseInt(corners[1].trim()));
                } catch (NumberFormatException e) {
                    // Size not readable: the notch stays without one.
                }
            }
        }
        notchCallback.onNotchReady(info);
    }
}
