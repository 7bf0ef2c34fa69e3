/*
 * A listener for the end of BaseStore's account flows: a login with both accounts, a failure or a
 * cancel, and a logout.
 */
package account;

import com.herosdk.bean.UserInfo;

import model.UserInfo2;

/**
 * Told how BaseStore's login, switch and logout ended: the platform account with the channel user,
 * a failure code and message, a cancel, or the logout result.
 */
public interface AccountListener {
    void onLoginSuccess(UserInfo2 userInfo2, UserInfo channelUser);

    /**
     * errorCode is 1100 when the channel refused the login; otherwise it is the platform's own
     * code.
     */
    void onLoginFail(int errorCode, String msg);

    void onLoginCancel();

    /**
     * BaseStore sends 200 with "Success." after a logout, or 2110 with the channel's message.
     */
    void onLogoutFinish(int code, String message);
}
