/*
 * Parses code, status, msg and time beside the base fields, with code -1 when "code" is missing or
 * not numeric.
 */
package app.api.response;

import org.json.JSONObject;

public class ResultWithStatus extends BaseResult {
    public int code = -1;
    public String status;
    public String msg;
    public long time;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // Exceptions here are printed and swallowed, so a partial parse keeps the fields already
        // read.
        try {
            code = getInt(json, "code", -1);
            status = getStringOrDefault(json, "status", null);
            msg = getStringOrDefault(json, "msg", null);
            time = getLong(json, "time", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
