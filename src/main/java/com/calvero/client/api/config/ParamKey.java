/*
 * Constants only, with a private constructor; both keys are the voice chat's settings.
 */
package com.calvero.client.api.config;

/** Setting keys (config.properties) read through PlatInfo.getValue. */
public final class ParamKey {
    public static final String CONFIG_KEY_GME_APP_ID = "gmeAppId";
    public static final String CONFIG_KEY_GME_APP_KEY = "gmeAppKey";

    private ParamKey() {
    }
}
