/*
 * Stand-in for the maker's channel SDK (com.herosdk), which can't be had here: see HeroSdk.
 */
package com.herosdk.listener;

import com.herosdk.bean.UserInfo;

/** Told how a channel login (or the login half of a switch) ended. */
public interface ILoginListener {
    void onSuccess(UserInfo userInfo);

    void onFailed(String msg);

    void onCancel();
}
