/*
 * Translates OkHttp call outcomes into a success string or an OkHttpException, handed to a
 * ResponseDispatcher. Transport failures and non-2xx statuses are posted to the main thread
 * through mainHandler. 2xx responses are read and dispatched directly on the thread that invokes
 * onResponse, through the overridable handleResponse. Error codes are -500 for a certificate chain
 * failure, -300 for other connection failures, -301 for non-2xx, -302 when handling throws, -400
 * for an empty body, and the HTTP code itself when there is no body. When CALVERO's net tool
 * manager is non-null, it gets checkNetSdkAuto after a connection failure and uploadNextTime
 * before a 2xx body is read.
 */
package com.calvero.common.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calvero.client.api.INetTool;
import com.calvero.client.api.CALVERO;
import com.calvero.common.utils.AppContextHolder;
import com.calvero.common.utils.LogUtil2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 默认请求处理
 */
public class CommonCallback implements Callback {
    /**
     * Compared for exact equality with the exception message; any other wording, or a null
     * message, falls to the generic -300 error.
     */
    private static String chainErrorMessage = "Chain validation failed";

    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    protected ResponseDispatcher resultDispatcher;

    public CommonCallback(ResponseDispatcher resultDispatcher) {

        this.resultDispatcher = resultDispatcher;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        LogUtil2.error("[CommonCallback]","onFailure connection error!",e.toString());
        mainHandler.post(() -> notifyFailure(e));
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        // Non-2xx responses report -301 on the main thread; the body is closed unread.
        if (!response.isSuccessful()) {
            LogUtil2.error("[CommonCallback]","onResponse NOT success.");
            response.close();
            mainHandler.post(this::notifyResponseFailure);
        } else {
            INetTool netToolManager = CALVERO.getInstance().getNetToolManager();
            if( netToolManager != null ) {
                netToolManager.uploadNextTime();
            }

            // Anything thrown inside handleResponse is caught and reported as -302, including
            // exceptions from the result callback's onSuccess, so one call can reach both
            // onSuccess and onFailure.
            try {
                handleResponse(response);
            } catch (IOException e) {
                LogUtil2.error("[CommonCallback]","io exception.",e.getMessage());
                resultDispatcher.notifyFailure(new OkHttpException(-302, "Response IO Error!"));
                e.printStackTrace();
            } catch (Exception e) {
                LogUtil2.error("[CommonCallback]","exception.",e.toString());
                resultDispatcher.notifyFailure(new OkHttpException(-302, "Response IO Error!"));
                e.printStackTrace();
            }
        }
    }

    private void notifyFailure(IOException e) {
        LogUtil2.error("[CommonCallback]","onFailure connection error or time out! begin to callback");
        String msg = e.getMessage();
        //证书链验证失败
        if (chainErrorMessage.equals(msg)) {
            resultDispatcher.notifyFailure(new OkHttpException(-500, msg));
        } else {
            resultDispatcher.notifyFailure(new OkHttpException(-300, "Server Connection Error!"));
        }

        //检查网络sdk接口状态
        INetTool netToolManager = CALVERO.getInstance().getNetToolManager();
        if( netToolManager != null ) {
            netToolManager.checkNetSdkAuto(AppContextHolder.getContext().getApplicationContext());
        }
    }

    private void notifyResponseFailure() {
        LogUtil2.error("[CommonCallback]","onResponse NOT success begin to callback.");
        resultDispatcher.notifyFailure(new OkHttpException(-301, "Server Connection Response Failure!"));
    }

    /**
     * Reads the whole body as a string; OkHttp's string() also closes the body, so an override of
     * this method takes over closing it.
     */
    protected void handleResponse(Response response) throws IOException {
        ResponseBody responseBody = response.body();
        int responseCode = response.code();
        if (responseBody == null) {
            LogUtil2.error("[CommonCallback]", "handleResponse:" + responseCode," body is NULL!");
            // A missing body reports the HTTP status as the error code, e.g. a 204 response yields
            // code 204.
            resultDispatcher.notifyFailure(new OkHttpException(responseCode, "The response data is empty!" + responseCode));
            return;
        }
        String responseData = responseBody.string();
        // Only null or zero-length text counts as empty; a body of whitespace still goes to
        // notifySuccess.
        if (TextUtils.isEmpty(responseData)) {
            LogUtil2.error("[CommonCallback]", "handleResponse:" , " body is Empty!" ,responseData);
            resultDispatcher.notifyFailure(new OkHttpException(-400, "The response data is empty!"));
            return;
        }
        resultDispatcher.notifySuccess(responseData);
    }

}
