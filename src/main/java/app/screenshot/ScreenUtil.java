/*
 * Each getter asks the default display for its real size afresh, so width and height swap after a
 * rotation and two separate calls may straddle one.
 */
package app.screenshot;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * The screen's real size in pixels (system bars included), in the current orientation.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return realSize(context).x;
    }

    public static int getScreenHeight(Context context) {
        return realSize(context).y;
    }

    private static Point realSize(Context context) {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(size);
        return size;
    }
}
