/*
 * Turns API calls into asynchronous requests on the shared OkHttpManager, each tied to a module
 * name that picks the base URL. Every method wraps the caller's BaseCallback in a
 * ResponseDataListener inside a ResponseDispatcher, so replies come back through that listener.
 * The listener parses outNetModule replies as free text or JSON. Replies from every other module
 * are read as an envelope with a "code" field, and the listener then calls onSuccess or onFailure
 * on the callback. A null callback is allowed; the outcome is then only logged.
 */
package com.calvero.common.okhttp;

import android.text.TextUtils;

import com.calvero.common.utils.HttpMethod;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LogUtil2;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseModel {

    private static final String TAG_BASE_MODEL = "[BaseModel]";


    /**
     * Uses safeApiModule, so url is a path appended to the safe API base URL.
     */
    public void get(String url, Map<String, Object> params, final BaseCallback callback) {
        getWithTag(url, params, null, ModuleNames.safeApiModule, callback);
    }


    /**
     * Same as get but on dataCollectModule, which prefixes the data collector base URL instead.
     */
    public void getRaw(String url, Map<String, Object> params, final BaseCallback callback) {
        getWithTag(url, params, null, ModuleNames.dataCollectModule, callback);
    }


    /**
     * outNetModule matches no base URL in sendRequest, so url must be complete; the reply goes
     * through parseNonPlatResponse rather than the envelope check.
     */
    public void getIp(String url, Map<String, Object> params, final BaseCallback callback) {
        getWithTag(url, params, null, ModuleNames.outNetModule, callback);
    }


    /**
     * The tag is set on the request so cancelByTag can cancel it later; a null tag means
     * cancelByTag cannot reach it.
     */
    protected void getWithTag(String url, Map<String, Object> params, Object tag, String moduleName, final BaseCallback callback) {
        OkHttpManager.getInstance().sendRequest(HttpMethod.GET, url, params, tag, moduleName, new ResponseDispatcher(new ResponseDataListener(callback, url, moduleName)));
    }




    public void post(String url, Map<String, Object> params, final BaseCallback callback) {
        postWithTag(url, params, null, callback);
    }


    protected void delete(String url, Map<String, Object> params, final BaseCallback callback) {
        deleteWithTag(url, params, null, callback);
    }



    /**
     * Always uses safeApiModule; sendRequest sends the params as a JSON body with the DELETE
     * method.
     */
    protected void deleteWithTag(String url, Map<String, Object> params, Object tag, final BaseCallback callback) {
        OkHttpManager.getInstance().sendRequest(HttpMethod.DELETE, url, params, tag, ModuleNames.safeApiModule, new ResponseDispatcher(new ResponseDataListener(callback, url, ModuleNames.safeApiModule)));
    }


    /**
     * Posts on pushModule with no tag, so the push base URL is prefixed and the call cannot be
     * cancelled by tag.
     */
    public void postIp(String url, Map<String, Object> params, final BaseCallback callback) {
        OkHttpManager.getInstance().sendRequest(HttpMethod.POST, url, params, null, ModuleNames.pushModule,  new ResponseDispatcher(new ResponseDataListener(callback, url, ModuleNames.pushModule)));
    }

    protected void postWithTag(String url, Map<String, Object> params, Object tag, final BaseCallback callback) {
        OkHttpManager.getInstance().sendRequest(HttpMethod.POST, url, params, tag, ModuleNames.safeApiModule,  new ResponseDispatcher(new ResponseDataListener(callback, url, ModuleNames.safeApiModule)));
    }

    /**
     * OkHttpManager.uploadFiles prefixes a base URL only for safeApiModule and dataCollectModule;
     * any other module name leaves url as given.
     */
    protected void uploadFilesWithTag(String url, Map<String, Object> params, Object tag, String moduleName, Map<String, List<File>> files, final BaseCallback callback) {
        OkHttpManager.getInstance().uploadFiles(url, params, files, tag, moduleName, new ResponseDispatcher(new ResponseDataListener(callback, url, moduleName)));
    }


    public void uploadFiles(String url, Map<String, Object> params, Map<String, List<File>> files, final BaseCallback callback) {
        uploadFilesWithTag(url, params, null, ModuleNames.dataCollectModule, files, callback);
    }



    protected void uploadNestedFilesWithTag(String url, Map<String, Object> params, Object tag, String moduleName, Map<String, Map<String, List<File>>> nestedFiles, final BaseCallback callback) {
        OkHttpManager.getInstance().uploadNestedFiles(url, params, nestedFiles, tag, moduleName, new ResponseDispatcher(new ResponseDataListener(callback, url, moduleName)));
    }


    /**
     * Unlike uploadFiles, this defaults to safeApiModule rather than dataCollectModule.
     */
    public void uploadNestedFiles(String url, Map<String, Object> params, Map<String, Map<String, List<File>>> nestedFiles, final BaseCallback callback) {
        uploadNestedFilesWithTag(url, params, null, ModuleNames.safeApiModule, nestedFiles, callback);
    }

    /**
     * Adapts the raw string reply to BaseCallback; requestUrl is the unprefixed path, used for log
     * filtering and the agreement check, and moduleName picks the parser.
     */
    private static class ResponseDataListener implements ResultCallback {
        private BaseCallback callback;
        private String requestUrl;
        private String moduleName;
        private boolean isHandled = false;

        public ResponseDataListener(BaseCallback callback, String requestUrl, String moduleName) {
            this.callback = callback;
            this.requestUrl = requestUrl;
            this.moduleName = moduleName;
        }

        @Override
        public void onFailure(OkHttpException reason) {
            // The code and message from OkHttpException reach the callback unchanged.
            int code = reason.getErrorCode();
            LogUtil2.error(TAG_BASE_MODEL, requestUrl, "fail:"+code, reason.getErrorMessage());
            if(callback != null){
                callback.onFailure(code, reason.getErrorMessage());
            }
        }

        private void parsePlatResponse(String responseStr) throws JSONException{
            JSONObject responseData = new JSONObject(responseStr);
            // optInt gives 0 when "code" is missing or not a number, so a body without a usable
            // code is treated as success.
            int code = responseData.optInt("code");

            if(OkHttpManager.getInstance().shouldLog(requestUrl)){
                LogUtil2.info(TAG_BASE_MODEL, "PlatResponse "+requestUrl, "code:"+ code);
            }

            if (code == 0) {
                // 排除请求协议的日志
                if(!Objects.equals(requestUrl, "uout/info/get/agreement")){
                    LogUtil2.debug(TAG_BASE_MODEL, "PlatResponse onSuccess: ", responseStr);
                }

                // When present, "result" must be an object: {"code":0,"result":{"id":5}} passes
                // {"id":5} to onSuccess, {"code":0} passes the whole envelope, and a non-object
                // result throws and ends as -1000 in onSuccess.
                if (responseData.has("result")) {
                    responseData = responseData.getJSONObject("result");
                }

                if (callback != null)
                    callback.onSuccess(responseData);
            } else {
                LogUtil2.debug(TAG_BASE_MODEL, requestUrl, "PlatResponse | fail", responseStr);
                // For example {"code":12,"reason":"busy"} gives onFailure(12, "busy").
                if (callback != null)
                    callback.onFailure(code, JsonUtils.getString(responseData, "reason"));
            }
        }


        /**
         * Handles replies without the envelope: empty text fails with -400, text that holds a JSON
         * object is cut down to that object, and anything else is wrapped in a new object.
         */
        private void parseNonPlatResponse(String responseStr) throws JSONException{
            JSONObject resObj;

            if (TextUtils.isEmpty(responseStr)) {
                LogUtil2.error(TAG_BASE_MODEL,"not plat response | fail.");
                if (callback != null)
                    callback.onFailure(-400, "The response data is empty!");
            }else{
                if (OkHttpManager.getInstance().shouldLog(requestUrl)) {
                    LogUtil2.info(TAG_BASE_MODEL, "not plat response | succ.");
                    LogUtil2.debug(TAG_BASE_MODEL, "parseNotPlatResponse: ", responseStr);
                }

                if (JsonUtils.containsJsonObject(responseStr)) {
                    // Keeps the text from the first "{" to the last "}": cb({"a":{"b":1}}) becomes
                    // {"a":{"b":1}}.
                    responseStr = responseStr.substring(responseStr.indexOf("{"), responseStr.lastIndexOf("}") + 1);
                    resObj = new JSONObject(responseStr);
                } else {
                    // Text without a JSON object is passed on under the "ip" key: "abc" becomes
                    // {"ip":"abc"}.
                    resObj = new JSONObject();
                    resObj.put("ip", responseStr);
                }

                if (callback != null)
                    callback.onSuccess(resObj);
            }
        }


        /**
         * The callback's own onSuccess runs inside this try, so an exception it throws is also
         * reported as onFailure(-1000, ...), after whatever work it already did.
         */
        @Override
        public void onSuccess(String responseStr) {
            try {
                // Only outNetModule replies skip the envelope parser; push, data collector and
                // safe API replies must all carry the code envelope.
                if (ModuleNames.outNetModule.equals(moduleName)) {
                    parseNonPlatResponse(responseStr);
                } else {
                    parsePlatResponse(responseStr);
                }
            } catch (Exception e) {
                if (callback != null) callback.onFailure(-1000, "Client Error!");
                LogUtil2.error(TAG_BASE_MODEL, "MyDisposeDataListener Exception", e.toString());
            }
        }


    }

}
