/*
 * Two Properties tables back every lookup: load fills fileConfig from the assets file, merge adds
 * to gameConfig, and getValue checks gameConfig first. All three are synchronized on the class, so
 * loading and reading from different threads do not interleave. The typed getters are thin
 * wrappers over getValue.
 */
package com.calvero.client.api.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Properties;

/**
 * The SDK settings: assets/config.properties (keys are the field names of data.bdc.BuildConfig),
 * with the properties the game passes to CALVERO.setConfigProperties laid over it.
 */
public class PlatInfo {
    private static final String CONFIG_FILE = "config.properties";

    private static final Properties fileConfig = new Properties();
    private static final Properties gameConfig = new Properties();

    /** Reads assets/config.properties; a missing file leaves only the game's properties. */
    public static synchronized void load(Context context) {
        // Clearing first makes a repeated load replace the file's keys rather than add to them;
        // gameConfig is left alone, so the game's properties survive a reload.
        fileConfig.clear();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            fileConfig.load(in);
        } catch (IOException e) {
            LogUtil.w("PlatInfo", "no " + CONFIG_FILE + ": " + e);
        }
    }

    /** Merges properties text over the file; a key given here wins over the file's. */
    public static synchronized void merge(String properties) {
        if (TextUtils.isEmpty(properties)) {
            return;
        }
        try {
            // Properties.load adds keys without clearing the table, so repeated merges accumulate
            // and a later merge overwrites a key that an earlier merge set.
            gameConfig.load(new StringReader(properties));
        } catch (IOException e) {
            LogUtil.w("PlatInfo", "bad properties: " + e);
        }
    }

    public static synchronized String getValue(String key) {
        String value = gameConfig.getProperty(key);
        return value != null ? value : fileConfig.getProperty(key);
    }

    public static boolean isCn() {
        // parseBoolean returns true only for "true", ignoring case; a missing key gives null and
        // therefore false, as do "yes" and "1".
        return Boolean.parseBoolean(getValue("isCn"));
    }

    public static boolean isDebug() {
        return Boolean.parseBoolean(getValue("debugMode"));
    }

    public static String getAppId() {
        return getValue("AppId");
    }

    public static String getChannelId() {
        return getValue("ChannelId");
    }

    public static String getFunChannels() {
        return getValue("HwFunChannels");
    }

    /** Comma-separated supported languages, e.g. "zh-CN,en-US". */
    public static String getDefaultLang() {
        return getValue("SupportLanguage");
    }
}
