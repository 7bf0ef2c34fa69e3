/*
 * Performs channel login: channelLogin builds a signed parameter map, sends it with delete() to
 * the login path, and on success handleAuthResponse turns the JSON reply into a UserInfo2 for the
 * LoginCallback. After the callback runs, the reply's id, cpUid and uid are stored in
 * SdkStateHolder, where other services read them for later requests. Every failure ends in
 * callback.onFailed: a network failure passes its own code, while a missing required field or an
 * exception while building the request gives -1000 and "Client Error!".
 */
package service;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LogUtil2;
import com.calvero.common.utils.LoginTracker;

import java.util.HashMap;
import java.util.Map;

import app.config.SdkStateHolder;
import model.UserInfo2;
import request.CommonParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthService extends ServiceBase {
    /**
     * With Base64.NO_WRAP the output has no line breaks. Any exception, such as a null
     * input, is logged and yields "".
     */
    public static String encodeBase64(String text) {
        try {
            // The text is turned into bytes with the platform default charset before encoding.
            return new String(Base64.encode(text.getBytes(), Base64.NO_WRAP));
        } catch (Exception e) {
            LogUtil2.exception("gen auth info failed", e);
            return "";
        }
    }

    /**
     * When the caller passes a map, that same map is filled in place and returned; otherwise a new
     * one is used. functionId and authType both carry the value set through setAuthType, and
     * extInfo is only added for a non-empty authInfo. addBodySign comes after all other puts, so
     * every field is already in the map when the sign is added.
     */
    private static Map<String, Object> buildLoginParams(Map<String, Object> map, String openId, String openKey, String name, String authInfo) {
        Map<String, Object> params = map == null ? new HashMap<>() : map;
        CommonParams.addDeviceParams(params);
        CommonParams.addAppParams(params);
        CommonParams.addLoginParams(params, openId, openKey, name);
        CommonParams.put(params, "functionId", String.valueOf(getAuthType()));
        CommonParams.put(params, "authType", String.valueOf(getAuthType()));
        if (!TextUtils.isEmpty(authInfo)) {
            CommonParams.put(params, "extInfo", authInfo);
        }
        CommonParams.addBodySign(params);
        return params;
    }

    private void handleAuthResponse(JSONObject response, LoginCallback callback) {
        try {
            UserInfo2 userInfo = new UserInfo2();
            // getInt, getLong and getString throw JSONException when a field is absent or has the
            // wrong type, so appId, createTime, deviceId, expireTime, id, cpUid, uid and
            // refreshCode are required; the JsonUtils.opt calls tolerate missing fields.
            userInfo.setAppId(response.getInt("appId"));
            userInfo.setCreateTime(response.getLong("createTime"));
            userInfo.setDeviceId(response.getString("deviceId"));
            userInfo.setExpireTime(response.getLong("expireTime"));
            String accountId = response.getString("id");
            userInfo.setId(accountId);
            userInfo.setNewUser(JsonUtils.optBoolean(response, "newUser"));
            long cpUid = response.getLong("cpUid");
            userInfo.setCpUid(cpUid);
            userInfo.setShowName(JsonUtils.optString(response, "showName"));
            userInfo.setRegisterChannelId(JsonUtils.optString(response, "registerChannelId"));
            userInfo.setLoginBan(JsonUtils.optBoolean(response, "loginBan"));
            long serverUid = response.getLong("uid");
            userInfo.setUid(serverUid);
            userInfo.setRefreshCode(response.getString("refreshCode"));
            userInfo.setWhetherUpgrade(JsonUtils.optBoolean(response, "whetherUpgrade"));

            // The callback runs before saveAccountInfo, so code inside onSuccess still sees the
            // previous token and uids in SdkStateHolder.
            if (callback != null) {
                callback.onSuccess(userInfo, response);
            }
            saveAccountInfo(accountId, cpUid, serverUid);
            LoginTracker.markSuccess();
        } catch (JSONException e) {
            LogUtil2.exception("[AuthService]transformUid parse auth JSONException,JSONException " + e.toString(), e);
            if (callback != null) {
                callback.onFailed(-1000, "Client Error!");
            }
            LoginTracker.setFailed(true);
        }
    }

    /**
     * The response's id is stored as the token, and both numeric ids are stored as decimal
     * strings, e.g. cpUid 42 becomes "42".
     */
    private static void saveAccountInfo(String accessToken, long cpUid, long uid) {
        SdkStateHolder.setToken(accessToken);
        SdkStateHolder.setCpUid(String.valueOf(cpUid));
        SdkStateHolder.setUid(String.valueOf(uid));
    }

    public void channelLogin(Activity activity, String openId, String openKey, String name, String authInfo, Map<String, Object> map, LoginCallback callback) {
        LogUtil2.info("[AuthService]", "channelLoginEnter: name = ", name);
        LogUtil2.trace(LoginTracker.tag("as") + "LA|", true);

        try {
            LogUtil2.trace("b|p|", true);
            // Errors thrown while building params or starting the request are caught below and
            // reported as -1000.
            Map<String, Object> params = buildLoginParams(map, openId, openKey, name, authInfo);
            delete(getLoginEnterPath(), params, new BaseCallback(activity) {
                @Override
                protected void onSuccess(JSONObject responseObj) {
                    LogUtil2.info("[AuthService]", "LA|req|succ", name);
                    handleAuthResponse(responseObj, callback);
                }

                @Override
                public void onFailure(int code, String message) {
                    // The base class handling runs first, then the failure code and message are
                    // passed unchanged to the caller.
                    super.onFailure(code, message);
                    LogUtil2.error("[AuthService]LA|fail " + code, message);
                    if (callback != null) {
                        callback.onFailed(code, message);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil2.error("[AuthService]requestChannelLogin JSONException  ", e.toString());
            if (callback != null) {
                callback.onFailed(-1000, "Client Error!");
            }
            e.printStackTrace();
        }
    }

    private static String getLoginEnterPath() {
        return "function/login/enter";
    }
}
