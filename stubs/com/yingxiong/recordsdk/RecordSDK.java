/*
 * Stand-in for the maker's data SDK (com.yingxiong: RecordSDK, ConfigSDK, BdcsdkReflex, ServerBean),
 * which can't be had here. init answers success and a server bean made from its arguments; each
 * action given to toRecordActionByJson is kept in a list (getRecordedActions) instead of being sent.
 */
package com.yingxiong.recordsdk;

import android.app.Activity;

import com.yingxiong.bean.ServerBean;
import com.yingxiong.common.ConfigSDK;

import java.util.ArrayList;
import java.util.List;

public class RecordSDK {
    private static final RecordSDK INSTANCE = new RecordSDK();

    /** The answer to init. */
    public interface OnInitListener {
        void onSuccess();

        void onFail(String msg);
    }

    /** Receives the server bean once init has made it. */
    public interface OnServerBeanListener {
        void onServerBean(ServerBean serverBean);
    }

    private final List<String> actions = new ArrayList<>();
    private OnInitListener initListener;
    private OnServerBeanListener serverBeanListener;
    private ServerBean serverBean;

    public static RecordSDK getInstance() {
        return INSTANCE;
    }

    public synchronized void setOnInitListener(OnInitListener listener) {
        this.initListener = listener;
    }

    /** Makes the server bean from the channel values and the device id, then answers success. */
    public void init(Activity activity, String channelName, String channelId, String channelSubId) {
        OnInitListener listener;
        synchronized (this) {
            serverBean = new ServerBean(channelName, channelId, channelSubId, ConfigSDK.instance().getDeviceId(),
                    System.currentTimeMillis());
            listener = initListener;
        }
        if (listener != null) {
            listener.onSuccess();
        }
        deliverServerBean();
    }

    /** The listener hears the server bean now when init has made it, else when init does. */
    public void setOnServerBeanListener(OnServerBeanListener listener) {
        synchronized (this) {
            serverBeanListener = listener;
        }
        deliverServerBean();
    }

    private void deliverServerBean() {
        OnServerBeanListener listener;
        ServerBean bean;
        synchronized (this) {
            listener = serverBeanListener;
            bean = serverBean;
            serverBeanListener = bean == null ? listener : null;
        }
        if (listener != null && bean != null) {
            listener.onServerBean(bean);
        }
    }

    public void updataAdsJson(String adsJson) {
        ConfigSDK.instance().setAdsJson(adsJson);
    }

    /** Keeps the action (JSON text) instead of sending it. */
    public synchronized void toRecordActionByJson(String json) {
        actions.add(json);
    }

    /** The actions received so far, oldest first. */
    public synchronized List<String> getRecordedActions() {
        return new ArrayList<>(actions);
    }

    /** The stand-in sends nothing, so it has no session to resume, pause or ask permissions for. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onRequestPermissionsResult(int requestCode) {
    }
}
