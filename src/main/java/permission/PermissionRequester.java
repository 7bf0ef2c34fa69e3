/*
 * Wraps the API 23 permission calls so callers need no version checks of their own.
 */
package permission;

import android.app.Activity;
import android.os.Build;

/**
 * Runtime permission requests on an activity. Before API 23 permissions are granted at install, so
 * there is nothing to ask and no rationale to show.
 */
public class PermissionRequester {

    /** Asks the system for the permissions; the result reaches the activity's onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Below API 23 nothing is requested, so onRequestPermissionsResult is never called and the
        // caller must not wait for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /** True when the user denied the permission before without asking not to be asked again. */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        // Short-circuit evaluation keeps the API 23 method from being called on older systems,
        // where the answer is false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.shouldShowRequestPermissionRationale(permission);
    }
}
