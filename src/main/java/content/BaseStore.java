/*
 * Wraps Context calls whose form depends on the API level: a permission check for this process, a
 * colour with a pre-M fallback, and a drawable.
 */
package content;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Process;

/**
 * Context helpers that read a permission state, a colour or a drawable the same way on every API
 * level the SDK runs on.
 */
public class BaseStore {

    /** PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1) for this process. */
    public static int checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    @SuppressWarnings("deprecation")
    public static int getColor(Context context, int id) {
        // Context.getColor exists from API 23; older devices use the Resources call, which ignores
        // the theme.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getColor(id) : context.getResources().getColor(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
