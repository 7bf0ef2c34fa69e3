/*
 * A RoleCache kept under the "settings" key with no setters of its own, since SettingsBuilder
 * declares none; PanelRunnable hands its snapshot text to every panel.
 */
package app.role;

import android.content.Context;

import app.sdk.SettingsBuilder;

/**
 * The game's settings for the community panel, handed to the pages as a snapshot.
 */
public class SettingsCache extends RoleCache implements SettingsBuilder {

    private static SettingsCache instance;

    private SettingsCache(Context context) {
        super(context, "settings");
    }

    public static synchronized SettingsCache getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsCache(context);
        }
        return instance;
    }
}
