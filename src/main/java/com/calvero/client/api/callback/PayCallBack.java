/*
 * Both outcomes carry a PayInfo and a PayResult; CALVERO passes this callback to the channel
 * unwrapped.
 */
package com.calvero.client.api.callback;

import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.PayResult;

/** The game's pay callback. */
public interface PayCallBack {
    void onPaySuccess(PayInfo payInfo, PayResult result);

    void onPayFail(PayInfo payInfo, PayResult result);
}
