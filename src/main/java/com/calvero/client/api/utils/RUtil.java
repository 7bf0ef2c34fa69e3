/*
 * Wraps Resources.getIdentifier with the app's own package name, one helper per resource type.
 * Every id helper returns 0 when no resource of that name and type exists, so callers must check
 * for 0 before they use the id.
 */
package com.calvero.client.api.utils;

import android.content.Context;

import cache.CacheManager;

/** Looks resources up by name in the app's package. */
public class RUtil {

    /**
     * The hot-fix text for name when there is one (CacheManager.languageMap), else the string
     * named name; a name with no such string is returned as it is (plain text).
     */
    public static String getString(Context context, String name) {
        // Checked first, so a map entry wins even when a bundled string of the same name exists;
        // with no entry, get returns null and the lookup falls through to the resources.
        String hotfix = CacheManager.getInstance().languageMap.get(name);
        if (hotfix != null) {
            return hotfix;
        }
        int id = getId(context, name, "string");
        // getIdentifier gives 0 for an unknown name; for example "no_such_key" then comes back as
        // the text "no_such_key" instead of throwing.
        return id == 0 ? name : context.getString(id);
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getDimenId(Context context, String name) {
        return getId(context, name, "dimen");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getAnimId(Context context, String name) {
        return getId(context, name, "anim");
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
