/*
 * Forwards the text of each broadcast to the game's SdkEventListener. The message is logged first,
 * and then dropped when it is null or no listener is set.
 */
package org.jar.bloc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.screenshot.Logger2;
import app.sdk.SdkEventListener;
import app.util.CommonUtils;

/**
 * Receives the "org.jar.bloc" broadcasts that SdkManager.initReceiver registers it for and hands
 * their "message" extra to the game's listener (SdkManager.setCallback).
 */
public class ISDKReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        Logger2.log("ISDKReceiver", "message " + message);
        // The listener is looked up per broadcast, so one set or changed after registration is
        // used.
        SdkEventListener listener = CommonUtils.getSdkListener();
        if (listener != null && message != null) {
            listener.onReceiveMessage(message);
        }
    }
}
