/*
 * Turns one switch's JSON array into a map from area id to on or off, in the server's order.
 */
package parser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads one switch out of the server's switchInfoList, which holds per switch id a list of
 * {"areaId": ..., <field>: true|false}.
 */
public class SwitchParser {

    /**
     * The switch's value by area id; null when the list has no entry for the switch id. An entry
     * without the field counts as off.
     */
    public static Map<String, Boolean> parse(JSONObject switchInfoList, int switchId, String field) {
        // A null switchInfoList, a missing key and a non-array value all give null, which callers
        // must tell apart from an empty map.
        JSONArray areas = switchInfoList == null ? null : switchInfoList.optJSONArray(String.valueOf(switchId));
        if (areas == null) {
            return null;
        }
        Map<String, Boolean> values = new LinkedHashMap<>();
        for (int i = 0; i < areas.length(); i++) {
            JSONObject area = areas.optJSONObject(i);
            if (area != null) {
                // Example with field "open": [{"areaId":"1","open":true},{"areaId":"2"}] gives
                // {"1"=true, "2"=false}. An entry without areaId is stored under "", and a
                // repeated id keeps the later value.
                values.put(area.optString("areaId"), area.optBoolean(field));
            }
        }
        return values;
    }
}
