/*
 * Static only, with a private constructor. getResources ignores self and gives back the resources
 * it was passed, so a module keeps the activity's own.
 */
package com.calvero.client.api;

import android.content.res.Resources;

/** Shared body of ActivityLifecycle.getResources for the modules that don't change resources. */
public final class ResourceHelper {
    private ResourceHelper() {
    }

    /** Returns the activity's own resources unchanged. */
    public static Resources getResources(Object self, Resources resources) {
        return resources;
    }
}
