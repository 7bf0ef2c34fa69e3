/*
 * Receives the result of AuthService.channelLogin: a parsed user with raw JSON, or an error.
 */
package service;

import model.UserInfo2;

import org.json.JSONObject;

public interface LoginCallback {
    void onSuccess(UserInfo2 userInfo, JSONObject rawResponse);
    void onFailed(int errorCode, String errorMessage);
}
