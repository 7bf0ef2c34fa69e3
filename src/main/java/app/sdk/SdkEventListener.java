/*
 * Callbacks raised to the game; SdkManager.setCallback registers the listener, and release clears
 * it by passing null.
 */
package app.sdk;

import org.json.JSONObject;

public interface SdkEventListener {

    void onMessageRecharge(JSONObject itemInfo);

    void onEntranceChange();

    void onReceiveMessage(String message);

    void onSdkRedirectMessage(String url, String extra);
}
