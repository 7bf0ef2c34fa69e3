/*
 * Receives the notch information once a notch check has finished.
 */
package notch;

import app.notch.NotchInfo;

public interface NotchCallback {

    void onNotchReady(NotchInfo notchInfo);

}
