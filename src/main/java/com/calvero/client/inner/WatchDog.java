/*
 * Records start and end times of named API calls in a static concurrent map keyed by event id.
 * Each entry is a JSONObject tagged with a session id created once when the class loads. The
 * PlatAPI overloads log the enum name and delegate to the string overloads, which create an entry
 * on first use and overwrite its "start" or "end" time on each call. The static block creates an
 * entry for every PlatAPI value up front.
 */
package com.calvero.client.inner;

import android.text.TextUtils;

import com.calvero.common.utils.LogUtil2;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class WatchDog {
    public enum PlatAPI {
        Splash("ntapi/splash"),
        LOAD("ntapi/load"),
        ApplicationAttachBaseContext("ntapi/appattach"),
        ApplicationCreate("ntapi/appcreate"),
        ApplicationTerminate("ntapi/appterminate"),
        OnCreate("ntapi/oncreate"),
        OnStart("ntapi/onstart"),
        OnResume("ntapi/onresume"),
        LOGIN("ntapi/login"),
        PAY("ntapi/pay");

        PlatAPI(String id) {
            eventId = id;
        }
        private String eventId;
    }

    /**
     * Generated once per class load, so every event recorded in the process shares the same
     * session id.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString();
    /**
     * Entries are created in the static block or on first use, and no code here removes them, so
     * the map grows with each distinct event id.
     */
    private static final Map<String, JSONObject> EVENT_MAP = new ConcurrentHashMap<>();

    static {
        // If a put fails, the error is logged and the map keeps only the entries made before it.
        try {
            for (PlatAPI api : PlatAPI.values()) {
                EVENT_MAP.put(api.eventId, new JSONObject().put("sessionId", SESSION_ID));
            }
        } catch (JSONException e) {
            LogUtil2.error("error in init sdk watch dog", e);
        }
    }

    private WatchDog() {
    }

    /**
     * api must be non-null, since toString is called before any try.
     */
    public static void onStart(PlatAPI api) {
        LogUtil2.info("sdk api watch start:" + api.toString());
        onStart(api.eventId);
    }

    public static void onEnd(PlatAPI api) {
        LogUtil2.info("sdk api watch end:" + api.toString());
        onEnd(api.eventId);
    }

    public static void onStart(String eventId) {
        try {
            // An unknown id gets a fresh entry; calling onStart twice for one id keeps a single
            // entry whose "start" is the later time.
            JSONObject info = EVENT_MAP.get(eventId);
            if (info == null) {
                info = new JSONObject().put("sessionId", SESSION_ID);
                EVENT_MAP.put(eventId, info);
            }
            info.put("start", System.currentTimeMillis());
        } catch (Exception e) {
            LogUtil2.error("error in sdk api watch start", e);
        }
    }

    public static void onEnd(String eventId) {
        try {
            JSONObject info = EVENT_MAP.get(eventId);
            if (info == null) {
                info = new JSONObject().put("sessionId", SESSION_ID);
                EVENT_MAP.put(eventId, info);
            }
            // onEnd does not require a prior onStart, so an end time can be stored for an entry
            // with no start.
            info.put("end", System.currentTimeMillis());
        } catch (Exception e) {
            LogUtil2.error("error in sdk api watch over", e);
        }
        LogUtil2.info("sdk api watch cache map size:" + EVENT_MAP.size());
    }

    /**
     * Parses a decimal timestamp string: empty or null gives 0, "1500" gives 1500, and text such
     * as "15a" is logged and also gives 0.
     */
    private static long convertTs(String ts) {
        if (TextUtils.isEmpty(ts)) {
            return 0;
        }
        try {
            return Long.parseLong(ts);
        } catch (Exception e) {
            LogUtil2.error("sdk api watch parse ts", e);
        }
        return 0;
    }
}
