/*
 * Turns a resource name into its id and then reads the colour or drawable for that id through
 * BaseStore, so callers can pass names instead of ids.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import content.BaseStore;

import com.calvero.client.api.utils.RUtil;

/**
 * 样式资源获取工具类
 **/
public class ThemeResources {
    public static int getColor(Context context, String colorResName) {
        return BaseStore.getColor(context, RUtil.getColorId(context, colorResName));
    }

    public static Drawable getDrawable(Context context, String drawableName) {
        return BaseStore.getDrawable(context, RUtil.getDrawableId(context, drawableName));
    }
}
