/*
 * Base for JSON response objects: parse reads the shared r_code, r_msg and r_ts fields and keeps
 * the raw JSON text, and each overriding subclass here calls super.parse before reading its own
 * keys. The static getters return the caller's default when a key is absent or not of the expected
 * kind. Only r_code 0 counts as success, and r_code -5 with a nonzero r_ts passes that timestamp
 * to ShotUtils.setTimeDiff.
 */
package app.api.response;

import org.json.JSONObject;

import app.screenshot.JsonParsable;
import app.screenshot.ShotUtils;

public class BaseResult implements JsonParsable {
    /**
     * Stays null when r_code is absent or not numeric, which makes isSuccess false.
     */
    Integer rCode;
    String rMsg;
    long rTs;
    String rawJson;

    /**
     * Reads a numeric field, falling back to defaultValue when it is missing or not a number.
     */
    protected static long getLong(JSONObject json, String name, long defaultValue) {
        if (json.has(name)) {
            return json.optLong(name, defaultValue);
        } else {
            return defaultValue;
        }
    }

    protected static Integer getInt(JSONObject json, String name, Integer defaultValue) {
        if (json.has(name)) {
            // Integer.MAX_VALUE marks a non-numeric value, so a field that really holds 2147483647
            // also yields defaultValue; for example "r_code":"abc" gives null.
            int ret = json.optInt(name, Integer.MAX_VALUE);
            return ret != Integer.MAX_VALUE ? ret : defaultValue;
        } else {
            return defaultValue;
        }
    }

    protected static String getString(JSONObject json, String name) {
        return getStringOrDefault(json, name, null);
    }

    protected static String getStringOrDefault(JSONObject json, String name, String defaultValue) {
        if (json.has(name)) {
            return json.optString(name, defaultValue);
        } else {
            return defaultValue;
        }
    }

    @Override
    public void parse(JSONObject json) {
        if (json != null) {
            this.rawJson = json.toString();
        }
        rCode = getInt(json, "r_code", null);
        rMsg = json.optString("r_msg", null);
        rTs = getLong(json, "r_ts", 0);
        // rCode is checked for null first because comparing a null Integer with -5 would unbox it
        // and throw.
        if (rCode != null && rCode == -5 && 0 != rTs) {
            ShotUtils.setTimeDiff(true, rTs);
        }
    }

    public String getRawJson() {
        return rawJson;
    }

    public String getMessage() {
        return rMsg;
    }

    public boolean isSuccess() {
        return rCode != null && rCode == 0;
    }

    @Override
    public String toString() {
        return "Response{" +
                "r_code=" + rCode +
                ", r_msg='" + rMsg + '\'' +
                ", r_ts=" + rTs +
                '}';
    }
}
