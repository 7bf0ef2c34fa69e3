package com.calvero.client.api;

import android.content.Context;

import com.calvero.client.api.utils.PlatInfo;
import com.calvero.common.utils.AppContextHolder;

/**
 * The platform SDK's facade, which the game calls: it loads the settings and creates the channel,
 * the data monitors, the voice chat and the network diagnosis, then hands each call on to them.
 */
public class CALVERO {
    private static final CALVERO INSTANCE = new CALVERO();

    private Context applicationContext;
    private INetTool netTool;

    public static CALVERO getInstance() {
        return INSTANCE;
    }

    /** The game's own properties text, merged over config.properties. */
    public void setConfigProperties(String properties) {
        PlatInfo.merge(properties);
    }

    public void onApplicationCreate(Context context) {
        applicationContext = context.getApplicationContext();
        PlatInfo.load(applicationContext);
        AppContextHolder.init(applicationContext);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /** Config "environment": 1 QA, 2 DEV, else 0 (production). */
    public int getEnv() {
        String env = PlatInfo.getValue("environment");
        return "1".equals(env) ? 1 : "2".equals(env) ? 2 : 0;
    }

    public String getConfigValue(String key) {
        return PlatInfo.getValue(key);
    }

    public INetTool getNetToolManager() {
        return netTool;
    }
}
