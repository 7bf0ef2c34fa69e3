/*
 * Groups account-bound server calls and local switch lookups that run after login. The token, uid
 * and cpUid come from SdkStateHolder, which the login flow fills; checkTokenValid and
 * uploadRoleInfo stop without sending a request when these are empty. Each request builds a fresh
 * parameter map, adds the shared device or app fields, signs the map after the other fields are
 * set, and sends it through the inherited get, post or delete.
 */
package service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.config.SdkStateHolder;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.core.entity.SwitchInfo;
import com.calvero.client.ui.activecode.ActiveCodeManager;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.HttpMethod;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.LogUtil2;
import com.calvero.common.utils.ParamStringBuilder;
import com.calvero.common.utils.StreamWriter;

import java.util.HashMap;
import java.util.Map;

import ui.MessageUtil;
import request.CommonParams;
import request.SwitchUtil;

import org.json.JSONObject;

public class CommonService extends ServiceBase {
    /**
     * Keys used by uploadRoleInfo to rename a role's zoneId to areaId.
     */
    private static String zoneIdKey = "zoneId";
    private static String areaIdKey = "areaId";

    public void checkTokenValid(Context context, GenericCallBack callback) {
        HashMap<String, Object> params = new HashMap<>();
        String uid = SdkStateHolder.getUid();
        String accessToken = SdkStateHolder.getToken();
        // Without a stored uid and token no request is sent, and the callback gets 9999 with
        // false, the same result as a network failure.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(accessToken)) {
            LogUtil2.error("[CommonService]", "The user info is null! plz check if user login success.");
            if (callback != null) {
                callback.onGenericCallBack(9999, "", false);
            }
        } else {
            CommonParams.put(params, "accessToken", accessToken);
            CommonParams.put(params, "uid", uid);
            CommonParams.addDeviceParams(params);
            // This GET request is signed with addQuerySign, while the body-bearing requests in
            // this class use addBodySign or HttpMethod.sign.
            CommonParams.addQuerySign(params);
            get("uout/common/token/check", params, new BaseCallback(context) {
                @Override
                public void onFailure(int code, String message) {
                    super.onFailure(code, message);
                    if (callback != null) {
                        callback.onGenericCallBack(9999, "", false);
                    }
                }

                @Override
                protected void onSuccess(JSONObject response) {
                    if (callback != null) {
                        callback.onGenericCallBack(200, "", true);
                    }
                }
            });
        }
    }

    public void initUtils(Context context) {
        StreamWriter.init(context);
    }

    public boolean isSwitchEnabled(Context context, String switchName) {
        SwitchInfo info = SwitchUtil.getSwitchInfo(context);
        // Looks the name up in the gift switch list, with that list's default passed to isSwitchOn
        // as the fallback; isSwitchEnabledAlt does the same with the net monitor list.
        return SwitchUtil.isSwitchOn(info.getGiftSwitchList(), switchName, info.getGiftSwitchDefault());
    }

    public boolean isSwitchEnabledAlt(Context context, String switchName) {
        SwitchInfo info = SwitchUtil.getSwitchInfo(context);
        return SwitchUtil.isSwitchOn(info.getNetMonitorSwitchList(), switchName, info.getNetMonitorSwitchDefault());
    }

    public void requestPayLoginCode(Context context, String jsonParams, BaseCallback callback) {
        // jsonParams must be a JSON object string; when toMap returns null, a message is shown and
        // no request is sent. The context is cast to Activity there, so it must be one.
        Map<String, Object> params = JsonUtils.toMap(jsonParams);
        if (params == null) {
            MessageUtil.showMessage((Activity) context, RUtil.getString(context, "The role info is empty!"));
            return;
        }
        // uid and token are put with plain put whatever their value, and the sign is computed from
        // the finished map as the last step before sending.
        params.put("uid", SdkStateHolder.getUid());
        params.put("accessToken", SdkStateHolder.getToken());
        CommonParams.addDeviceParams(params);
        CommonParams.addAppParams(params);
        CommonParams.put(params, "language", LanguageUtil.getSupportedLanguage(context));
        params.put("sign", HttpMethod.sign(ParamStringBuilder.build(params)));
        delete("uout/third/pay/user/login/code", params, callback);
    }

    public void getSwitchInfo(String key, BaseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        CommonParams.addAppParams(params);
        CommonParams.addPlatformParams(params);
        params.put("switchId", key);
        CommonParams.addQuerySign(params);
        get("uout/info/get/switchInfo/v2", params, callback);
    }

    public void showActiveCodeDialog(GenericCallBack callback, String param) {
        ActiveCodeManager.show(callback, param);
    }

    public void uploadRoleInfo(Context context, String jsonParams) {
        LogUtil2.info("[CommonService]", "start uploadRoleInfo");
        LogUtil2.debug("[CommonService]", "uploadRoleInfo json is ", jsonParams);
        // Common fields go in first and the role JSON is merged later with putAll, so a role key
        // with the same name as an earlier field replaces it.
        Map<String, Object> outerParams = new HashMap<>();
        CommonParams.addAppParams(outerParams);
        CommonParams.addDeviceParams(outerParams);
        
        String cpUid = SdkStateHolder.getCpUid();
        String uid = SdkStateHolder.getUid();
        String accessToken = SdkStateHolder.getToken();
        // When this check fails, the map built so far is dropped and nothing but the log reports
        // it, since the method takes no callback.
        if (TextUtils.isEmpty(cpUid) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(accessToken)) {
            LogUtil2.error("[CommonService]", "The user info is null! plz check if user login success.");
            return;
        }
        
        CommonParams.put(outerParams, "accessToken", accessToken);
        CommonParams.put(outerParams, "uid", uid);
        CommonParams.put(outerParams, "cpUid", cpUid);
        
        Map<String, Object> roleParams = JsonUtils.toMap(jsonParams);
        if (roleParams != null) {
            outerParams.putAll(roleParams);
            // Handle zoneId to areaId conversion
            if (!outerParams.containsKey(areaIdKey) && outerParams.containsKey(zoneIdKey)) {
                outerParams.put(areaIdKey, roleParams.get(zoneIdKey));
                outerParams.remove(zoneIdKey);
            }
        }
        
        // The map is signed after the merge so the role fields are in it; failures fall to
        // BaseCallback's default handling.
        CommonParams.addBodySign(outerParams);
        post("uout/info/report/role", outerParams, new BaseCallback(context) {
            @Override
            protected void onSuccess(JSONObject response) {
                LogUtil2.info("[CommonService]", "uploadRoleInfo onSuccess!");
            }
        });
    }

    public boolean checkNotifyPermission(Context context) {
        return StreamWriter.isEnabled(context);
    }
}
