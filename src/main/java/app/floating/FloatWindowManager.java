/*
 * Keeps one floating-window registry per Activity, building each overlay view lazily from a type
 * string and caching it for reuse. On the first request for a type, showFloat creates the view,
 * places it once from a saved FloatLayout or a per-class default, and then shows it. putLayout
 * therefore must run before the first showFloat of that type to have any effect. hideFloat,
 * getLayout and getFloat only read the cache, while destroy dismisses the cached views and drops
 * the manager from the per-Activity map.
 */
package app.floating;

import android.app.Activity;
import android.view.Gravity;

import app.floatview.AnimatedFloatView;
import app.floatview.DialogFloatView;
import app.floatview.FloatView;
import app.floatview.ImageFloatView;
import app.floatview.TimedFloatView;
import app.floatview.VoiceFloatView;
import app.floatview.WindowFloatView;

import app.api.response.PopupConfig;
import app.screenshot.Logger2;
import app.screenshot.ScreenUtil;
import app.util.CommonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 浮窗管理
 */
public class FloatWindowManager {


    /**
     * Window anchor as Gravity flags plus x and y offsets, used both as a saved start position and
     * as the value getLayout reports.
     */
    public static class FloatLayout {
        public FloatLayout(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        public int gravity;
        public int offsetX;
        public int offsetY;
    }

    /**
     * Keeps one manager per Activity instance. Only destroy removes an entry.
     */
    private static Map<Activity, FloatWindowManager> instances = new HashMap<>();
    private Activity activity;
    /**
     * Cached views keyed by type string; an entry is added only when showFloat builds a view for a
     * recognised type.
     */
    private Map<String, FloatView> floats = new HashMap<>();
    /**
     * Start positions recorded by putLayout; they are read only at the moment a view is first
     * created.
     */
    private Map<String, FloatLayout> layouts = new HashMap<>();
    private boolean hasNotch = false;

    public FloatWindowManager(Activity activity) {
        this.activity = activity;
        // Read once here; showFloat later uses this flag to pick the default vertical offset of a
        // WindowFloatView.
        hasNotch = activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        Logger2.log("TomDeBug", "hasNotchInScreen   is " + activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism"));
    }

    /**
     * Lookup without creation: returns null when no manager is registered for this Activity,
     * including after destroy.
     */
    public static FloatWindowManager find(Activity activity) {
        return instances.get(activity);
    }

    /**
     * Returns the registered manager, or builds and registers one, so repeated calls for the same
     * Activity share one view cache.
     */
    public static FloatWindowManager getInstance(Activity activity) {
        FloatWindowManager manager = instances.get(activity);
        if (manager == null) {
            synchronized (FloatWindowManager.class) {
                manager = new FloatWindowManager(activity);
                instances.put(activity, manager);
            }
        }

        return manager;
    }

    public void destroy() {
        try {
            Iterator<Map.Entry<String, FloatView>> iterator = floats.entrySet().iterator();
            while (iterator.hasNext()) {
                // A Throwable from any dismiss ends the loop and skips the registry removal below,
                // leaving only a log line.
                iterator.next().getValue().dismiss();
            }
            // After this, find returns null and getInstance builds a fresh manager with an empty
            // cache.
            instances.remove(activity);

        } catch (Throwable err) {
            Logger2.logError("FloatService destroy(...) err | " + err.getMessage());
        }
    }

    public void showFloat(String type) {

        // A null type is ignored before any map lookup.
        if (type == null)
            return;

        try {
            FloatView floatView = floats.get(type);
            FloatLayout layout = layouts.get(type);
            // Runs once per type; an unrecognised type leaves floatView null, caches nothing and
            // returns below.
            if (floatView == null) {
                if (type.equals("phone")) {
                    floatView = new ImageFloatView(activity);
                    floats.put(type, floatView);
                } else if (type.equals("voiceDictate")) {
                    floatView = new VoiceFloatView(activity);
                    floats.put(type, floatView);
                } else if (type.equals("hero")) {
                    floatView = new DialogFloatView(activity);
                    floats.put(type, floatView);
                } else if (type.equals("window")) {
                    floatView = new WindowFloatView(activity);
                    floats.put(type, floatView);
                } else if (type.equals("kefu")) {
                    floatView = new AnimatedFloatView(activity);
                    floats.put(type, floatView);
                }

                if (floatView != null) {
                    // A layout saved by putLayout takes precedence over the defaults, but only for
                    // a view being created now.
                    if (layout != null) {
                        floatView.initWindow(layout.gravity, layout.offsetX, layout.offsetY);
                    } else {
                        // 没有保存的位置时使用各浮窗的默认位置
                        if (floatView instanceof TimedFloatView) {
                            // The instanceof checks run in order and the first match picks the
                            // default; a view matching none is not passed to initWindow here.
                            floatView.initWindow(Gravity.RIGHT | Gravity.TOP, 0, 0);
                        } else if (floatView instanceof VoiceFloatView) {
                            floatView.initWindow(Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
                        } else if (floatView instanceof DialogFloatView) {
                            floatView.initWindow(Gravity.LEFT | Gravity.TOP, 0, 200);
                        } else if (floatView instanceof WindowFloatView) {
                            // Example: a shorter screen side of 1080 gives 1080/5=216, *11=2376,
                            // /3=792 with the notch flag, or 1080/2=540 without; integer division
                            // truncates at each step.
                            floatView.initWindow(Gravity.LEFT | Gravity.TOP, 0,
                                    hasNotch ? Math.min(ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenHeight(activity)) / 5 * 11 / 3
                                            : Math.min(ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenHeight(activity)) / 2);
                        } else if (floatView instanceof AnimatedFloatView) {
                            floatView.initWindow(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
                        }
                    }
                }
            }

            if (floatView == null)
                return;

            // Timed views need a PopupConfig for this type; when none is returned, nothing is
            // shown and nothing is logged.
            if (floatView instanceof TimedFloatView) {
                PopupConfig config = CommonUtils.getPopupConfig(type);
                if (config != null) {
                    ((TimedFloatView) floatView).showTimed(config);
                }
            } else {
                // Also reached for a cached view, which is shown again without being repositioned.
                floatView.show();
            }
        } catch (Throwable err) {
            // Any failure in creation, placement or showing ends here after logging and a printed
            // stack trace.
            Logger2.logError("FloatService showFloat(...) err | " + err.getMessage());
            err.printStackTrace();
        }
    }

    public void putLayout(String type, int gravity, int offsetX, int offsetY) {
        // Replaces any earlier layout for this type; it does not move a view that showFloat has
        // already created.
        layouts.put(type, new FloatLayout(gravity, offsetX, offsetY));
    }

    /**
     * Hiding keeps the view cached, so the next showFloat reuses it at its current position.
     */
    public void hideFloat (String type) {

        try {

            FloatView floatView = floats.get(type);
            if (floatView != null) {

                // An unknown or never-shown type is a silent no-op.
                floatView.hide();

            }

        } catch (Throwable err) {
            Logger2.logError("FloatService showFloat(...) err | " + err.getMessage());
        }
    }

    public FloatLayout getLayout(String type) {
        try {
            FloatView floatView = floats.get(type);
            // Reads the position from the view itself, not from the saved layout, and returns null
            // for a type never created.
            return floatView == null ? null : floatView.getPosition();
        } catch (Throwable err) {
            Logger2.logError("FloatService showFloat(...) err | " + err.getMessage());
            return null;
        }
    }

    public FloatView getFloat(String type) {
        try {
            // Returns the cached view or null; it never creates one, so a view exists only after
            // showFloat has run for that type.
            return floats.get(type);
        } catch (Throwable err) {
            Logger2.logError("FloatService showFloat(...) err | " + err.getMessage());
            return null;
        }
    }

}
