/*
 * Declares the per-vendor contract for checking a screen notch and for switching full screen.
 */
package notch;

import android.app.Activity;

public interface NotchAdapter {

    void checkNotch(Activity activity, NotchCallback notchCallback);

    void applyFullScreen(Activity activity, boolean fullScreen);
}
